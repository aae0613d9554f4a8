/*
 * Asks the package manager for the launch intent of "packageName" and starts it from the host
 * activity. An empty name is a parameter error, and a package with no launch intent is answered as
 * a failure.
 */
package com.platform.usercenter.uws.executor.jump;

import android.content.Intent;
import android.text.TextUtils;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

/**
 * Starts the app "packageName" at its launch screen.
 */
@Keep
@UwsSecurityExecutor(score = 60, permissionType = 3)
public class OpenAppExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws UwsParamException {
        String packageName = request.getString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            throw new UwsParamException("packageName is empty");
        }
        Intent intent = host.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null both when the package is absent and when it has no
        // launcher screen. Both cases are reported as not installed.
        if (intent == null) {
            invokeFail(response, "app not installed");
            // Returning here keeps a success answer from following the failure answer.
            return;
        }
        host.getActivity().startActivity(intent);
        invokeSuccess(response);
    }
}
