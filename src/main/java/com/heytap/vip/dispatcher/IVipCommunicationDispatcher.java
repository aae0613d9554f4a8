package com.heytap.vip.dispatcher;

import org.json.JSONObject;

/**
 * The host app's handler of messages that VIP pages pass through to it.
 */
public interface IVipCommunicationDispatcher {

    /**
     * @param callback null when the page wants no answer
     */
    void call(String method, JSONObject params, IVipCommunicationCallback callback);
}
