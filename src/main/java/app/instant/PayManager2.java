/*
 * Entry point for a payment. A Builder collects the callbacks and handlers, and the constructor
 * wires them into a PayFlow that does the actual work. pay checks its arguments, drops repeat
 * calls that come too soon, records the source in payRecords, and then starts the flow.
 * initNetwork and addNetworkListener only forward to the shared NetworkManager2.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;

import com.fenrenia.pay.callback.PayErrorCallback;
import com.fenrenia.pay.entity.PayError;
import com.fenrenia.pay.entity.PayInfo;
import com.fenrenia.pay.net.URLConfig;
import com.nearme.common.util.AppContextHolder;
import com.nearme.network.internal.NetworkListener;

import java.util.HashMap;
import java.util.Map;

public class PayManager2 {
    Map<String, Boolean> payRecords = new HashMap<>();
    private long lastPayTime;
    private PayLoginHandler loginHandler;
    private PayErrorCallback callback;
    private OrderResultListener orderHandler;
    private PayInfo payInfo;
    private PayFlow flow;

    private PayManager2(Builder builder) {
        callback = builder.callback;
        orderHandler = builder.orderHandler;
        loginHandler = builder.loginHandler;
        payInfo = builder.payInfo;
        // The flow gets a forwarding callback that checks this manager's callback on every call,
        // so a null callback simply drops results.
        flow = new PayFlow(this, new PayErrorCallback() {
            @Override
            public void onPaySuccess(PayInfo payinfo) {
                if (callback != null) {
                    callback.onPaySuccess(payinfo);
                }
            }

            @Override
            public void onPayError(PayError payerror, int errorResultCode) {
                if (callback != null) {
                    callback.onPayError(payerror, errorResultCode);
                }
            }
        }, orderHandler, loginHandler);
    }

    public void init() {
        URLConfig.useTestMode();
    }

    /**
     * Holds one entry per source, and a later call overwrites it: true when a payment is accepted,
     * false when it is rejected.
     */
    public void putPayRecord(String source, Boolean stamp) {
        payRecords.put(source, stamp);
    }

    public void initNetwork(Context ctx, NetworkInitializer networkInitializer) {
        NetworkManager2.getInstance().init(ctx, networkInitializer);
    }

    public void addNetworkListener(NetworkListener listener) {
        NetworkManager2.getInstance().addListener(listener);
    }

    public void pay(Context ctx, String source, PayInfo payInfo) {
        // Code 1 marks a null context or PayInfo. The failed record is written only when a
        // callback exists.
        if (ctx == null || payInfo == null) {
            if (callback != null) {
                putPayRecord(source, false);
                callback.onPayError(PayError.ParamsError, 1);
            }
            return;
        }
        // Activities pass directly. Any other context must satisfy isValidContext, or code 2 is
        // reported.
        if (!(ctx instanceof Activity) && !AppContextHolder.isValidContext(ctx)) {
            if (callback != null) {
                putPayRecord(source, false);
                callback.onPayError(PayError.ParamsError, 2);
            }
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        PayLog.log("currentTimeMillis:" + currentTimeMillis + "   mPayRecordTimeMillis:" + lastPayTime);
        // ignore repeated calls within one second
        if (currentTimeMillis - lastPayTime <= 1000) {
            return;
        }
        putPayRecord(source, true);
        PayLog.log("call  payMethod");
        flow.pay(ctx, payInfo);
        // The time is taken after flow.pay returns, so the window counts from the end of the
        // flow's synchronous start.
        lastPayTime = System.currentTimeMillis();
    }


    public static class Builder {
        PayErrorCallback callback;
        OrderResultListener orderHandler;
        PayLoginHandler loginHandler;
        PayInfo payInfo;

        public Builder setCallback(PayErrorCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setOrderHandler(OrderResultListener orderHandler) {
            this.orderHandler = orderHandler;
            return this;
        }

        public Builder setLoginHandler(PayLoginHandler loginHandler) {
            this.loginHandler = loginHandler;
            return this;
        }

        public PayManager2 build() {
            return new PayManager2(this);
        }
    }
}
