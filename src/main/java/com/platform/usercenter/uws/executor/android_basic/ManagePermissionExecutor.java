/*
 * Turns the page's "permissions" array into a String array and asks the host to request those
 * permissions. The page is answered only when the host's observable result arrives: success with
 * the result's data, otherwise a failure message. An absent or empty array is rejected as a
 * parameter error before the host is asked.
 */
package com.platform.usercenter.uws.executor.android_basic;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks the user for the Android permissions in "permissions" and answers with what the host
 * reports.
 */
@Keep
@UwsSecurityExecutor(score = 80, permissionType = 2)
public class ManagePermissionExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws JSONException, UwsParamException {
        JSONArray array = request.getParams().optJSONArray("permissions");
        // A missing key and a value that is not an array both give null here, so either one is
        // rejected the same way as an empty array.
        if (array == null || array.length() == 0) {
            throw new UwsParamException("permissions is empty");
        }
        String[] permissions = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            permissions[i] = array.getString(i);
        }
        // The response is sent only inside the observer, so the page gets no answer until the host
        // delivers a result.
        host.requestPermission(permissions).observe(host.getActivity(), result -> {
            // A null result counts as a failure, the same as a result flagged unsuccessful.
            if (result != null && result.success) {
                invokeSuccess(response, result.data);
            } else {
                invokeFail(response, "permission request failed");
            }
        });
    }
}
