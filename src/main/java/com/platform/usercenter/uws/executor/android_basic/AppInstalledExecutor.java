/*
 * Reads "packageName" from the request and answers whether the package manager knows it. The call
 * is rejected as a parameter error when the name is missing or empty.
 */
package com.platform.usercenter.uws.executor.android_basic;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the page whether the app "packageName" is installed: {"installed": true|false}.
 */
@Keep
@UwsSecurityExecutor(score = 60)
public class AppInstalledExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws JSONException, UwsParamException {
        String packageName = request.getString("packageName");
        if (TextUtils.isEmpty(packageName)) {
            // The check runs before any lookup, so an empty name is never sent to the package
            // manager.
            throw new UwsParamException("packageName is empty");
        }
        boolean installed;
        try {
            // Flag 0 asks for no extra package details. An unknown name throws
            // NameNotFoundException, which is turned into installed = false instead of an error.
            host.getActivity().getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        invokeSuccess(response, new JSONObject().put("installed", installed));
    }
}
