/*
 * Receives a payment result broadcast and relays its "response" extra to a broadcast restricted to
 * this app's own package. It then reports the parsed result to the PayTaskCallback and calls
 * PayLauncher.launch. The callback receives false with the raw text when parsing yields null, or
 * true with a JSON summary of the response fields otherwise.
 */
package com.synerel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.client.platform.opensdk.pay.PayResponse;
import com.heytap.vip.pay.PayLauncher;
import com.heytap.vip.pay.PayTaskCallback;
import com.platform.usercenter.tools.log.UCLogUtil;

import org.json.JSONObject;

public final class PayResultReceiver extends BroadcastReceiver {
    public final PayTaskCallback callback;

    public PayResultReceiver(PayTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays empty if reading the extra throws; the value is relayed and parsed either way.
        String str = "";
        try {
            str = intent.getStringExtra("response");
        } catch (Exception e) {
            UCLogUtil.e("PayTaskHelper", e);
        }

        // Forward the raw pay response to the SDK inside this app
        Intent responseIntent = new Intent("com.heytap.vip.sdk.nearme_pay_response");
        // setPackage limits delivery of the relay to this app's package.
        responseIntent.setPackage(context.getPackageName());
        responseIntent.putExtra("response",
                str);
        context.sendBroadcast(responseIntent);

        PayTaskCallback payTaskCallback = callback;
        PayResponse payResponse = PayResponse.parse(str);
        if (payResponse == null && payTaskCallback != null) {
            payTaskCallback.onPayTaskReusult(false, null, "get null response :" + str);
            payResponse = null;
        }

        if (payResponse != null) {
            PayTaskCallback callback = this.callback;
            // putOpt leaves out fields whose value is null, so the JSON holds only the fields the
            // response carries.
            JSONObject obj = new JSONObject();
            try {
                obj.putOpt("errCode", payResponse.mErrorCode);
                obj.putOpt("msg", payResponse.mMsg);
                obj.putOpt("oder", payResponse.mOder);
                obj.putOpt("rawMsg", payResponse.mRawMsg);
                obj.putOpt("payChannel", payResponse.mPayChannel);
            } catch (Exception e) {
                UCLogUtil.e("PayTaskHelper", e);
            }

            if (callback != null) {
                callback.onPayTaskReusult(true, obj, "");
            }
        }

        // Runs after the callback on both paths, including when the response could not be parsed.
        PayLauncher.launch(context);
    }
}
