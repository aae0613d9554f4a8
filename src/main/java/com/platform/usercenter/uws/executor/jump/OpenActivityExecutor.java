/*
 * Builds an explicit or an implicit intent from the page's parameters and starts it from the host
 * activity. The page is answered success, or failure when nothing on the device handles the
 * intent.
 */
package com.platform.usercenter.uws.executor.jump;

import android.content.ActivityNotFoundException;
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
 * Opens the screen "className" of the app "packageName", or the one answering "action".
 */
@Keep
@UwsSecurityExecutor(score = 80, permissionType = 3)
public class OpenActivityExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws UwsParamException {
        String packageName = request.getString("packageName");
        String className = request.getString("className");
        String action = request.getString("action");
        Intent intent = new Intent();
        // An explicit component wins: when both packageName and className are set, action is
        // ignored. For example, packageName "a", className "a.B" and action "X" open a.B without
        // the action.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            intent.setClassName(packageName, className);
        } else if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
            // With only an action, packageName narrows the match to that app. A className sent
            // without packageName is ignored.
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
        } else {
            // This is reached only when neither the full component pair nor an action is given.
            throw new UwsParamException("packageName and className, or action, are needed");
        }
        // Only ActivityNotFoundException is turned into a failure answer. Any other exception from
        // startActivity leaves executeDate.
        try {
            host.getActivity().startActivity(intent);
            invokeSuccess(response);
        } catch (ActivityNotFoundException e) {
            invokeFail(response, "activity not found");
        }
    }
}
