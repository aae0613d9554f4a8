/*
 * Reads the active network from the connectivity service and sends its state and kind to the page.
 * A missing service or no active network counts as not connected.
 */
package com.platform.usercenter.uws.executor.android_basic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the page the network state: {"isConnected": ..., "type": "wifi"|"mobile"|"other"|"none"}.
 */
@Keep
@UwsSecurityExecutor(score = 0)
public class GetNetworkInfoExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws JSONException {
        ConnectivityManager manager = (ConnectivityManager) host.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // "none" stays whenever the network is not connected, whatever its type.
        String type = "none";
        if (connected) {
            // Only Wi-Fi and mobile have their own names. For example, a connected Ethernet
            // network gives "other", while a disconnected Wi-Fi network still gives "none".
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
        }
        invokeSuccess(response, new JSONObject().put("isConnected", connected).put("type", type));
    }
}
