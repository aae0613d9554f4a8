package com.heytap.vip.pay;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.client.platform.opensdk.pay.PayRequest;
import com.client.platform.opensdk.pay.PayTask;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.synerel.PayResultReceiver;

import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * Starts the payment a VIP page asks for in the pay app, and listens for its answer until it comes
 * or the page goes away.
 */
public class PayLauncher {
    private static final String TAG = "PayLauncher";
    private static final int REQUEST_CODE = 1002;

    private static PayResultReceiver receiver;
    private static Context receiverContext;

    /**
     * @param params       the order as the page gives it
     * @param lifecycleSink takes an observer that stops the listening when the page is destroyed
     */
    public static synchronized void launch(Context context, String authToken, JSONObject params,
                                           PayTaskCallback callback, Consumer<LifecycleObserver> lifecycleSink) {
        launch(context);
        PayRequest request = new PayRequest();
        request.mToken = authToken;
        request.mPackageName = context.getPackageName();
        request.mPartnerId = params.optString("partnerId");
        request.mPartnerOrder = params.optString("partnerOrder");
        request.mSign = params.optString("sign");
        request.mNotifyUrl = params.optString("notifyUrl");
        request.mAmount = params.optDouble("amount", 0);
        request.mProductName = params.optString("productName");
        request.mProductDesc = params.optString("productDesc");
        request.mCountryCode = params.optString("countryCode");
        request.mCurrencyCode = params.optString("currencyCode");
        request.mCurrencyName = params.optString("currencyName");
        request.mCount = params.optInt("count", 1);
        request.mType = params.optInt("type");
        request.mAttach = params.optString("attach");
        request.mAutoRenew = params.optInt("autoRenew");
        request.mAutoOrderChannel = params.optString("autoOrderChannel");

        PayResultReceiver payReceiver = new PayResultReceiver(callback);
        receiver = payReceiver;
        receiverContext = context.getApplicationContext();
        // the answer comes from the pay app, so the receiver must take other apps' broadcasts
        IntentFilter filter = new IntentFilter("nearme.pay.response");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            receiverContext.registerReceiver(payReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            receiverContext.registerReceiver(payReceiver, filter);
        }
        lifecycleSink.accept(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                synchronized (PayLauncher.class) {
                    if (receiver == payReceiver) {
                        launch(context);
                    }
                }
            }
        });
        if (!new PayTask(context, request, REQUEST_CODE).a()) {
            launch(context);
            callback.onPayTaskReusult(false, null, "no pay app took the order");
        }
    }

    /**
     * Ends the listening for the answer of the payment last launched, once it has come or is no
     * longer wanted.
     */
    public static synchronized void launch(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            receiverContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            UCLogUtil.e(TAG, e);
        }
        receiver = null;
        receiverContext = null;
    }
}
