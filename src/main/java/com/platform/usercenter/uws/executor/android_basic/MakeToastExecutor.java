/*
 * Shows the request's "content" as a short toast on the host activity and reports success. Empty
 * content is refused as a parameter error.
 */
package com.platform.usercenter.uws.executor.android_basic;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

/**
 * Shows the page's "content" as a toast.
 */
@Keep
@UwsSecurityExecutor(score = 0)
public class MakeToastExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws UwsParamException {
        String content = request.getString("content");
        if (TextUtils.isEmpty(content)) {
            throw new UwsParamException("content is empty");
        }
        Activity activity = host.getActivity();
        // runOnUiThread runs the lambda at once when already on the main thread, and otherwise
        // posts it there. Success does not depend on the toast being shown.
        activity.runOnUiThread(() -> Toast.makeText(activity, content, Toast.LENGTH_SHORT).show());
        invokeSuccess(response);
    }
}
