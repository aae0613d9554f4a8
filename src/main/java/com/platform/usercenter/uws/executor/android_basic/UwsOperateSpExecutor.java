/*
 * Stores string values for web pages in one private SharedPreferences file, keyed by the page's
 * "key". "set" writes "value", "get" reads it back and "remove" deletes it. The key is checked
 * before the type, so an empty key fails even when the type is unknown. Writes use apply, so they
 * reach disk asynchronously, but a later get in the same process already sees them.
 */
package com.platform.usercenter.uws.executor.android_basic;

import android.content.Context;
import android.content.SharedPreferences;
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
 * Keeps small values for the pages: "type" "get" (answered as {"value": ...}), "set" with "value",
 * or "remove", all for "key".
 */
@Keep
@UwsSecurityExecutor(score = 60)
public class UwsOperateSpExecutor extends UwsBaseExecutor {

    /**
     * One file is shared by every page that calls this executor, so equal keys from different
     * pages overwrite each other. The subclass in the data package uses this same file, because it
     * overrides nothing.
     */
    private static final String PREF_NAME = "uws_page_values";

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws JSONException, UwsParamException {
        String key = request.getString("key");
        if (TextUtils.isEmpty(key)) {
            throw new UwsParamException("key is empty");
        }
        SharedPreferences prefs = host.getActivity().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String type = request.getString("type");
        if ("set".equals(type)) {
            prefs.edit().putString(key, request.getString("value")).apply();
            invokeSuccess(response);
        } else if ("get".equals(type)) {
            // A key that was never set, or was removed, reads as an empty string. For that reason,
            // get cannot tell a missing key from a key set to "".
            invokeSuccess(response, new JSONObject().put("value", prefs.getString(key, "")));
        } else if ("remove".equals(type)) {
            prefs.edit().remove(key).apply();
            invokeSuccess(response);
        } else {
            throw new UwsParamException("type must be get, set or remove");
        }
    }
}
