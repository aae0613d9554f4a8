/*
 * Runs one payment as a chain of asynchronous steps. pay starts login, the login callback triggers
 * the order query, the order callback starts the pay request, and the pay callback reports the
 * outcome. Each step and outcome sends an event code to PayReporter, and failures end the chain
 * with a PayError through the shared PayErrorCallback. dispatchRawMessage decides by result code
 * whether a server message is toasted at once or handed to the main thread. The callback fields
 * link the steps, so each step must keep passing the next callback.
 */
package app.instant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenrenia.pay.callback.ILoginCallback;
import com.fenrenia.pay.callback.BasePayCallback;
import com.fenrenia.pay.callback.PayErrorCallback;
import com.fenrenia.pay.callback.PayResultCallback;
import com.fenrenia.pay.callback.PaySuccessCallback;
import com.fenrenia.pay.entity.PayError;
import com.fenrenia.pay.entity.PayInfo;
import com.nearme.common.util.AppContextHolder;

import java.util.Map;

class PayFlow {
    private PayManager2 payManager;
    private PayReporter statistics;
    private PayInfo payInfo;
    private QueryOrderTask changeOrderTask;
    private PayPresenter payRequestTask;
    private PayErrorCallback callback;
    private Map<String, String> extras = null;
    private PayLoginHandler loginHandler;

    public PayFlow(PayManager2 payManager, PayErrorCallback payerrorcallback, OrderResultListener payOrderListener, PayLoginHandler loginHandler) {
        this.payManager = payManager;
        callback = payerrorcallback;
        this.loginHandler = loginHandler;
        statistics = new PayReporter(payOrderListener);
        changeOrderTask = new QueryOrderTask();
        payRequestTask = new PayPresenter(statistics);
    }

    public void pay(Context context, PayInfo payInfo1) {
        PayLog.log("pay");
        // Event "101" is sent before doLogin sends "102", so a started payment reports both.
        statistics.report("101", payInfo1);
        doLogin(context, payInfo1, loginCallback);
    }

    ILoginCallback loginCallback = new ILoginCallback() {
        @Override
        public void onLoginSuccess(Context context, LoginSuccessType loginSuccessType, final PayInfo payInfo1) {
            if (loginSuccessType != null) {
                // Manual login reports "103" and any other non-null type reports "105". A null
                // type reports nothing.
                if (loginSuccessType == LoginSuccessType.Manual) {
                    statistics.report("103", payInfo1);
                } else {
                    statistics.report("105", payInfo1);
                }
            }

            if (payInfo1 != null) {
                PayLog.log("onLoginSuccess");
                // A non-empty token from the login handler overrides the PayInfo's token, so the
                // order query uses the fresh login.
                if (loginHandler != null && !TextUtils.isEmpty(loginHandler.getLoginToken())) {
                    payInfo1.setToken(loginHandler.getLoginToken());
                }
            }
            // The order query runs even when payInfo1 is null.
            doChangeOrder(context, payInfo1, changeOrderCallback);
        }

        @Override
        public void onLoginFailed(Context context, PayInfo payInfo1) {
            PayLog.log("onLoginFailed code:" + payInfo1.getCode());
            dispatchRawMessage(context, payInfo1);
            statistics.report("104", payInfo1);
            if (callback != null) {
                callback.onPayError(PayError.LoginError, 0);
            }
        }
    };

    public void doLogin(Context context, PayInfo payInfo1, ILoginCallback iloginlistener) {
        PayLog.log("doLogin");
        statistics.report("102", payInfo1);
        // Without a login handler nothing is called back, so the flow stops silently after
        // reporting "102".
        if (loginHandler != null) {
            loginHandler.startLogin(context, payInfo1, iloginlistener);
        }
    }

    PayResultCallback changeOrderCallback = new PayResultCallback() {
        @Override
        public void onOrderSuccess(Context context, PayInfo payInfo1) {
            PayLog.log("onChangeOrderSuccess code: " + payInfo1.getCode() + " orderId: " + payInfo1.getOrderNo());
            dispatchRawMessage(context, payInfo1);
            statistics.report("107", payInfo1);
            // With no error callback the flow ends here, and the pay request never starts.
            if (callback == null) {
                return;
            }
            // The pay step needs at least one of the two payment packages installed. Only when
            // both are missing does it fail with PayPluginError and code 0.
            if (!AppContextHolder.isPackageInstalled(context, "com.nearme.atlas") && !AppContextHolder.isPackageInstalled(context, "com.oplus.pay")) {
                PayLog.log("onChangeOrderSuccess; com.nearme.atlas not exist");
                callback.onPayError(PayError.PayPluginError, 0);
                return;
            }
            executePayTask(context, payInfo1, payRequestCallback);
        }

        @Override
        public void onOrderFailure(Context context, PayInfo payinfo) {
            PayLog.log("onChangeOrderFailed");
            dispatchRawMessage(context, payinfo);
            statistics.report("108", payinfo);
            if (callback != null) {
                // The order result code is passed through as the error code.
                callback.onPayError(PayError.ChangeOrderError, payinfo.getCode());
            }
        }
    };

    public void doChangeOrder(Context context, PayInfo payInfo1, PayResultCallback ichangeorderlistener) {
        PayLog.log("doChangeOrder");
        statistics.report("106", payInfo1);
        changeOrderTask.queryOrderInfo(context, payInfo1, ichangeorderlistener);
    }

    BasePayCallback pendingCallback = new BasePayCallback() {
    };


    PaySuccessCallback payRequestCallback = new PaySuccessCallback() {
        @Override
        public void onPaySuccess(PayInfo payinfo) {
            PayLog.log("onPayRequestSuccess code: " + payinfo.getCode());
            if (payinfo != null) {
                // A success reports "113" when no earlier PayInfo was stored and "114" otherwise.
                // The PayInfo is then kept, so the next success reports "114".
                statistics.report(payInfo == null ? "113" : "114", payinfo);
                PayFlow.this.payInfo = payinfo;
            }
            if (callback != null) {
                callback.onPaySuccess(payinfo);
            }
        }

        @Override
        public void onPayFailed(Context context, PayInfo payinfo) {
            PayLog.log("onPayRequestFailed code: " + payinfo.getCode());
            dispatchRawMessage(context, payinfo);
            // Result code 1004 is reported as "116" and every other failure code as "115". Both
            // then surface as PaySDKError with the same code.
            if (payinfo.getCode() == 1004) {
                statistics.report("116", payinfo);
            } else {
                statistics.report("115", payinfo);
            }
            if (callback != null) {
                callback.onPayError(PayError.PaySDKError, payinfo.getCode());
            }
        }
    };

    public void executePayTask(Context context, PayInfo payInfo1, PaySuccessCallback ipayrequestlistener) {
        PayLog.log("exceutetPayTask");
        statistics.report("112", payInfo1);
        payRequestTask.startPay(context, payInfo1, ipayrequestlistener);
    }

    private void dispatchRawMessage(Context ctx, PayInfo payInfo) {

        // Nothing is shown without a context or when the raw message is empty.
        if (ctx == null || TextUtils.isEmpty(payInfo.getmRawMsg())) {
            return;
        }

        // Codes 16, 101, 102, 104, 4 and 999 fall through to the toast below on the calling
        // thread. Every other code returns here.
        if (16 != payInfo.getCode() && 101 != payInfo.getCode() && 102 != payInfo.getCode()
                && 104 != payInfo.getCode() && 4 != payInfo.getCode() && 999 != payInfo.getCode()) {
            // Codes 106, 107 and 103 schedule notifyMessage, and codes 401 and 5005 schedule
            // notifyRetry, each on the main looper after 100 ms. For example, code 401 leads to
            // notifyRetry, while code 500 shows nothing at all.
            if (106 == payInfo.getCode() || 107 == payInfo.getCode() || 103 == payInfo.getCode()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PayLog.log("getMainLooper");
                        notifyMessage(payInfo.getmRawMsg(), ctx);
                    }
                }, 100);
            } else if (401 == payInfo.getCode() || 5005 == payInfo.getCode()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PayLog.log("getMainLooper");
                        notifyRetry(payInfo.getmRawMsg(), ctx);
                    }
                }, 100);
            }
            return;
        }

        // the codes checked above are shown to the user directly
        com.nearme.common.util.ToastUtil.getInstance(ctx).showToast(payInfo.getmRawMsg(), 0);
    }

    private void notifyRetry(String rawMessage, Context context) {
    }

    private void notifyMessage(String rawMessage, Context context) {
    }
}
