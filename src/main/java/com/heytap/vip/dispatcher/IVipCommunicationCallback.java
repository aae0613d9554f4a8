package com.heytap.vip.dispatcher;

import org.json.JSONObject;

/**
 * Takes the host app's answer to a message a VIP page passed through.
 */
public interface IVipCommunicationCallback {

    void callback(JSONObject result);
}
