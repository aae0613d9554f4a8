/*
 * Receives a payment result broadcast, logs its response extra as a statistics event and passes
 * the outcome to the PayTaskCallback given at construction.
 */
package com.synerel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.tools.UCStatisticsHelper;
import com.heytap.vip.pay.PayTaskCallback;
import com.platform.usercenter.tools.log.UCLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果广播接收者
 *
 */
public class PayResultReceiver2 extends BroadcastReceiver {
    public final PayTaskCallback callback;

    public PayResultReceiver2(VipAgentWrapper paymentEntity, PayTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String response = "";
        try {
            response = intent.getStringExtra("response");
        } catch (Exception e) {
            UCLogUtil.e("VipAgentWrapper", e);
        }
        new UCStatisticsHelper.StatBuilder()
                .logTag("106")
                .eventId("payResultCallback")
                .putInfo("response", response)
                .statistics();
        // A missing or empty response reports failure and returns early, skipping the unregister
        // step below.
        if (TextUtils.isEmpty(response)) {
            callback.onPayTaskReusult(false, null, null);
            return;
        }
        JSONObject wrapper = null;
        try {
            // A body that is not valid JSON is only logged; the callback then still gets true with
            // a null object, so true means a response arrived, not that it parsed.
            wrapper = new JSONObject(response);
        } catch (JSONException e) {
            UCLogUtil.e("VipAgentWrapper", e);
        }
        callback.onPayTaskReusult(true, wrapper, null);
        // Unregistering uses the context passed to onReceive, and any failure there is logged
        // rather than thrown.
        try {
            context.unregisterReceiver(PayResultReceiver2.this);
            UCLogUtil.i("VipAgentWrapper", "unregisterReceiver");
        } catch (Exception e) {
            UCLogUtil.e("VipAgentWrapper", e);
        }
    }
}
