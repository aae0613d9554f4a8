/*
 * Answers the page with {"visible": ...}. The value is true only when the host activity exists, is
 * not finishing and currently has window focus.
 */
package com.platform.usercenter.uws.executor.other;

import android.app.Activity;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the page whether its screen is in front: {"visible": true|false}.
 */
@Keep
@UwsSecurityExecutor(score = 0)
public class GetVisibleInfoExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws JSONException {
        Activity activity = host.getActivity();
        // Window focus is stricter than being shown: a dialog or a system panel over the activity
        // makes this false.
        boolean visible = activity != null && !activity.isFinishing() && activity.hasWindowFocus();
        invokeSuccess(response, new JSONObject().put("visible", visible));
    }
}
