/*
 * Starts an ACTION_VIEW intent for the page's "url" from the host activity and answers success.
 * The answer is a failure when no app on the device handles that url, and an empty url is a
 * parameter error.
 */
package com.platform.usercenter.uws.executor.jump;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

/**
 * Opens the app-store link "url" in the app that handles it.
 */
@Keep
@UwsSecurityExecutor(score = 60, permissionType = 3)
public class OpenOapsUrlExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws UwsParamException {
        String url = request.getString("url");
        if (TextUtils.isEmpty(url)) {
            throw new UwsParamException("url is empty");
        }
        try {
            // The url is parsed as given, whatever its scheme, and the system's intent resolution
            // picks the app that opens it.
            host.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            invokeSuccess(response);
        } catch (ActivityNotFoundException e) {
            invokeFail(response, "no app handles the url");
        }
    }
}
