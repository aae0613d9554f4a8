/*
 * Holds one pay request and turns it into the JSON text that PayTask puts in the intent's
 * "request" extra. Each field goes in under its own name minus the m prefix. PayTask overwrites
 * mPayId with its request code just before calling toString. Any value a caller put in mPayId is
 * therefore lost.
 */
package com.client.platform.opensdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pay request as handed to the pay app. mAmount is in yuan.
 */
public class PayRequest {
    public int mPayId;
    public String mCountryCode;
    public String mCurrencyCode;
    public String mPartnerId;
    public String mToken;
    public String mNotifyUrl;
    public String mPartnerOrder;
    public String mSign;
    public double mAmount;
    public String mProductName;
    public String mProductDesc;
    public float mExchangeRatio;
    public int mCount;
    public int mType;
    public String mCurrencyName;
    public String mPackageName;
    public String mSource;
    public String mAppVersion;
    public String mAppCode;
    public String mTagKey;
    public String mChannelId;
    public String mAttach;
    public float mChargeLimit;
    public String mAutoOrderChannel;
    public int mAutoRenew;

    /**
     * The request as JSON, the form in which PayTask hands it to the pay app.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Each put returns the same object, so the chain fills a single JSONObject. With this
            // JSONObject, putting a null value removes the key; an unset String field is simply
            // absent from the text. The two float fields are widened to double so that put(String,
            // double) is used, and that overload throws JSONException on NaN or infinity.
            json.put("payId", mPayId)
                    .put("countryCode", mCountryCode)
                    .put("currencyCode", mCurrencyCode)
                    .put("partnerId", mPartnerId)
                    .put("token", mToken)
                    .put("notifyUrl", mNotifyUrl)
                    .put("partnerOrder", mPartnerOrder)
                    .put("sign", mSign)
                    .put("amount", mAmount)
                    .put("productName", mProductName)
                    .put("productDesc", mProductDesc)
                    .put("exchangeRatio", (double) mExchangeRatio)
                    .put("count", mCount)
                    .put("type", mType)
                    .put("currencyName", mCurrencyName)
                    .put("packageName", mPackageName)
                    .put("source", mSource)
                    .put("appVersion", mAppVersion)
                    .put("appCode", mAppCode)
                    .put("tagKey", mTagKey)
                    .put("channelId", mChannelId)
                    .put("attach", mAttach)
                    .put("chargeLimit", (double) mChargeLimit)
                    .put("autoOrderChannel", mAutoOrderChannel)
                    .put("autoRenew", mAutoRenew);
        } catch (JSONException e) {
            // only a NaN or infinite amount is refused; the other fields are still in json
        }
        // Compact JSON text with no line breaks, for example {"payId":5,"amount":1.5,...} for a
        // request with code 5 and an amount of 1.5.
        return json.toString();
    }
}
