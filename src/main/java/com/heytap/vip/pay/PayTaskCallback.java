package com.heytap.vip.pay;

import org.json.JSONObject;

/**
 * Hears how a VIP payment ended.
 */
public interface PayTaskCallback {

    /**
     * @param success whether the pay app answered at all; data then carries its answer
     */
    void onPayTaskReusult(boolean success, JSONObject data, String errorMsg);
}
