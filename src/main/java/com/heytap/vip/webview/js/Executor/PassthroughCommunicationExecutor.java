/*
 * Relays an event from the web page to the app-wide IVipCommunicationDispatcher held in
 * VipDispatcherHolder. The dispatcher gets the "eventType" string and the "content" text parsed as
 * JSON. When the page sets "needCallback", the dispatcher's later reply is wrapped with the host
 * package name and sent back as the result.
 */
package com.heytap.vip.webview.js.Executor;

import com.heytap.vip.dispatcher.IVipCommunicationCallback;
import com.heytap.vip.dispatcher.IVipCommunicationDispatcher;
import com.platform.usercenter.uws.core.UwsExecutorResponse;
import com.heytap.webview.extension.jsapi.JsApi;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;
import com.synerel.VipDispatcherHolder;

import org.json.JSONException;
import org.json.JSONObject;

@JsApi(method = "passthroughCommunication", product = "vip")
@UwsSecurityExecutor(permissionType = 5,
        score = 95)
@Keep
public class PassthroughCommunicationExecutor extends UwsBaseExecutor {
    public static final String TAG = "PassthroughCommunicationExecutor";

    @Override
    public void executeDate(IUwsFragmentInterface iufi, JsApiRequest jsApiRequest, JsApiResponse2 jsApiResponse) {

        String eventType = jsApiRequest.getString("eventType");
        JSONObject content = null;
        try {
            String originContent = jsApiRequest.getString("content");
            // Content that is not a JSON object is logged and leaves content null. The event is
            // still dispatched with a null content.
            content = new JSONObject(originContent);
        } catch (JSONException e) {
            UCLogUtil.e(TAG, e);
        }
        boolean needCallback = jsApiRequest.getBoolean("needCallback", false);
        IVipCommunicationDispatcher dispatcher = VipDispatcherHolder.dispatcher;
        // The request fails only if no dispatcher has been set in VipDispatcherHolder.
        if (dispatcher == null) {
            UwsExecutorResponse.invokeFail(jsApiResponse);
            return;
        }
        // With "needCallback" false or absent, a null callback is passed, and no response is sent
        // from here. Otherwise the response arrives when the dispatcher invokes callback, possibly
        // later.
        dispatcher.call(eventType, content, !needCallback ? null : new IVipCommunicationCallback() {
            @Override
            public void callback(JSONObject result) {
                JSONObject response = new JSONObject();
                try {
                    // The activity is read when the callback runs, not when the request arrived.
                    // The reply has the form {"packageName": ..., "result": ...}.
                    response.put("packageName", iufi.getActivity().getPackageName());
                    response.put("result", result);
                    UwsExecutorResponse.invokeSuccess(jsApiResponse, response);
                } catch (JSONException e) {
                    UwsExecutorResponse.invokeFail(jsApiResponse);
                }
            }
        });
    }
}
