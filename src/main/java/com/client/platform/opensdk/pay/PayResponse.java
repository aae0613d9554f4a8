package com.client.platform.opensdk.pay;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay app's answer to a pay request, as broadcast in the "response" extra.
 */
public class PayResponse {
    /** 1001 means paid. */
    public int mErrorCode;
    public String mMsg;
    public String mOder;
    public String mRawMsg;
    public String mPayChannel;

    /**
     * @return null when the text is empty or not a JSON object
     */
    public static PayResponse parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            PayResponse payResponse = new PayResponse();
            payResponse.mErrorCode = json.optInt("errCode");
            payResponse.mMsg = json.optString("msg", null);
            payResponse.mOder = json.optString("oder", null);
            payResponse.mRawMsg = json.optString("rawMsg", null);
            payResponse.mPayChannel = json.optString("payChannel", null);
            return payResponse;
        } catch (JSONException e) {
            return null;
        }
    }
}
