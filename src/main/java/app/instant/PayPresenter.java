/*
 * Drives one payment: it builds a PayRequest from PayInfo, launches the payment task and waits for
 * the result broadcast on action nearme.pay.response. A fallback timer starts with the payment and
 * queries the order status after one minute unless a broadcast stops it first. Code 1001 succeeds
 * and most codes fail at once, while 1005 and 1012 start server status checks through
 * OrderStatusChecker, with this class as the PayQueryCallback. Unpaid checks are retried on a
 * timer thread after 3 and then 6 minutes, up to three checks. Final results go to
 * PaySuccessCallback, and the end paths remove the lifecycle callback and usually the receiver.
 */
package app.instant;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.fenrenia.pay.callback.PayLifecycleCallback;
import com.fenrenia.pay.callback.PayQueryCallback;
import com.fenrenia.pay.callback.PaySuccessCallback;
import com.fenrenia.pay.entity.PayInfo;
import com.client.platform.opensdk.pay.PayRequest;
import com.client.platform.opensdk.pay.PayResponse;
import com.client.platform.opensdk.pay.PayTask;

import java.lang.ref.WeakReference;

public class PayPresenter implements PayQueryCallback, Runnable, PayLifecycleCallback {

    /**
     * Receives the final result; the handlers return early while it is null, which is the case
     * until startPay accepts its arguments.
     */
    private PaySuccessCallback callback;
    /**
     * Held weakly, so the presenter does not keep the caller's context reachable; the receiver is
     * unregistered through it.
     */
    private WeakReference<Context> contextRef;
    private PayReporter reporter;
    private BroadcastReceiver payReceiver;
    private OrderStatusChecker statusChecker;
    /**
     * The order being paid; broadcast and check results write their codes into it before it is
     * handed to callback.
     */
    private PayInfo payInfo;
    /**
     * Single delay thread running this object's run(); startTimer interrupts and replaces any
     * earlier one.
     */
    private Thread timerThread;
    private volatile boolean polling = false;

    /**
     * Number of the status check about to run, starting at 1; onPayCheckSuccess raises it to at
     * most 3.
     */
    private int checkCount = 1;
    /**
     * Sleep before the next check: one minute at first, then 3 and 6 minutes for the second and
     * third checks.
     */
    private int delayMs = 1 * 60 * 1000;
    /**
     * Cleared on a final result so that a timer waking later starts no check; startTimer sets it
     * again.
     */
    private boolean timerActive = true;

    /**
     * The reporter receives the 117 and 118 events raised by status checks.
     */
    public PayPresenter(PayReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Needs all three arguments; if any is null it only logs, and nothing is registered or
     * started.
     */
    public void startPay(Context context, PayInfo payInfo, PaySuccessCallback payCallback) {
        PayLog.log("payRequest");
        if (context == null || payInfo == null || payCallback == null) {
            PayLog.log("context or payInfo or iPayRequest is null");
            return;
        }
        // The receiver is registered before the task is launched, so the result broadcast can be
        // received as soon as it is sent.
        contextRef = new WeakReference<>(context);
        registerPayReceiver(context);
        callback = payCallback;
        this.payInfo = payInfo;
        PayRequest payRequest = buildPayRequest(payInfo);
        PayLog.log("PayRequest: " + payRequest.toString());
        PayTask payTask = new PayTask(context, payRequest, 1002);
        registerActivityCallback();
        startTimer();
        // a() returning false means the payment did not start; the order fails with code 5003 and
        // both listeners are removed.
        if (!payTask.a()) {
            payInfo.setCode(5003);
            payInfo.setLocalOrderPayRequest(false);
            callback.onPayFailed(context, payInfo);
            unregisterActivityCallback();
            unregisterPayReceiver();
        }
    }

    /**
     * Copies the order fields into the payment SDK request; only the amount and channel ID are
     * converted, and the currency name may be defaulted.
     */
    private PayRequest buildPayRequest(PayInfo payInfo) {
        PayRequest payRequest = new PayRequest();
        payRequest.mCountryCode = payInfo.getmCountryCode();
        payRequest.mCurrencyCode = payInfo.getmCurrencyCode();
        payRequest.mPartnerId = payInfo.getmPartnerId();
        payRequest.mToken = payInfo.getToken();
        payRequest.mNotifyUrl = payInfo.getmSuccessNotifyUrl();
        payRequest.mPartnerOrder = payInfo.getOrderNo();
        payRequest.mSign = payInfo.getmSign();
        // payRequest中amount的单位是元 而payInfo中总金额的单位是分
        payRequest.mAmount = payInfo.getmPrice() / 100.0d;
        payRequest.mProductName = payInfo.getmProductName();
        payRequest.mProductDesc = payInfo.getmProductDesc();
        payRequest.mExchangeRatio = payInfo.getmExchangeRatio();
        payRequest.mCount = payInfo.getmCount();
        payRequest.mType = payInfo.getmChargeType();
        // With no currency name given, charge types 0 and 1 get the first label and every other
        // type the second; a supplied name is used as is.
        if (TextUtils.isEmpty(payInfo.getmCurrencyName())) {
            if (payRequest.mType == 0 || payRequest.mType == 1) {
                payRequest.mCurrencyName = "可币";
            } else {
                payRequest.mCurrencyName = "人民币";
            }
        } else {
            payRequest.mCurrencyName = payInfo.getmCurrencyName();
        }
        payRequest.mPackageName = payInfo.getmSourceAppPkgName();
        payRequest.mSource = payInfo.getmSource();
        payRequest.mAppVersion = payInfo.getmSourceAppVersion();
        payRequest.mAppCode = payInfo.getmAppCode();
        payRequest.mTagKey = payInfo.getmAppKey();
        // The channel ID is turned into text by concatenation; for example, 7 becomes "7".
        payRequest.mChannelId = payInfo.getmChannelId() + "";
        payRequest.mAttach = payInfo.getmAttach();
        payRequest.mChargeLimit = payInfo.getmChargeLimit();
        payRequest.mAutoOrderChannel = payInfo.getmAutoOrderChannel();
        payRequest.mAutoRenew = payInfo.getmAutoRenew();
        return payRequest;
    }

    /**
     * Hooks this presenter into the shared ActivityLifecycleTracker so that onFinish can end the
     * flow; nothing is registered unless the app context is an Application.
     */
    private void registerActivityCallback() {
        PayLog.log("registerActivityCallback");
        Context context = com.nearme.common.util.AppUtil.getAppContext().getApplicationContext();
        if (context instanceof Application) {
            ActivityLifecycleTracker.getInstance().setCallback(this);
            ((Application) context).registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
        }
    }

    private void unregisterActivityCallback() {
        PayLog.log("unregisterActivityCallback");
        Context context = com.nearme.common.util.AppUtil.getAppContext().getApplicationContext();
        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
        }
    }

    /**
     * Listens on the caller's context for nearme.pay.response and passes the intent's "response"
     * extra to handlePayResponse.
     */
    private void registerPayReceiver(Context context) {
        PayLog.log("registerPayReceiver");
        if (context == null) {
            return;
        }
        payReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context c, Intent intent) {
                PayLog.log("onReceive payResp");
                String action = intent.getAction();
                String response = intent.getStringExtra("response");
                handlePayResponse(c, action, response);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("nearme.pay.response");
        context.registerReceiver(payReceiver, filter);
    }

    /**
     * Uses the weakly held context, so nothing is unregistered once it has been collected;
     * clearing payReceiver makes repeat calls do nothing.
     */
    private void unregisterPayReceiver() {
        PayLog.log("unregisterPayReceiver");
        Context context = contextRef.get();
        if (context != null && payReceiver != null) {
            PayLog.log("onDestroy mPayBroadcastReceiver：" + payReceiver);
            context.unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    /**
     * A payload that PayResponse cannot parse fails the order with code 12 and removes the
     * lifecycle callback.
     */
    private void handlePayResponse(Context c, String action, String response) {
        PayLog.log("handlePayResp:response " + response);
        PayResponse payResponse = PayResponse.parse(response);
        if (payResponse == null) {
            PayLog.log("payResponse == null");
            if (callback == null || payInfo == null) {
                return;
            }
            payInfo.setCode(12);
            payInfo.setLocalOrderPayRequest(false);
            callback.onPayFailed(c, payInfo);
            unregisterActivityCallback();
            return;
        }
        PayLog.log("action :" + action);
        // Only nearme.pay.response is dispatched; a parsed response under any other action is
        // ignored.
        switch (action) {
            case "nearme.pay.response":
                handlePayResult(payResponse);
                break;
        }
    }

    /**
     * Stores the SDK code and raw message, stops the fallback timer, then splits: 1001 succeeds,
     * 1005 and 1012 go to a server check, and anything else fails.
     */
    private void handlePayResult(PayResponse payResponse) {
        PayLog.log("responseCallback：" + payResponse.mErrorCode);
        if (callback == null || payInfo == null) {
            return;
        }
        payInfo.setCode(payResponse.mErrorCode);
        payInfo.setmRawMsg(payResponse.mRawMsg);
        // The broadcast replaces the fallback timer, so the timer is interrupted before any check
        // is started here.
        if (timerThread != null && !timerThread.isInterrupted()) {
            timerThread.interrupt();
            timerThread = null;
        }
        // timerActive is cleared so that a timer thread that is still running starts no check
        // after success.
        if (1001 == payResponse.mErrorCode) {
            payInfo.setLocalOrderPayRequest(true);
            callback.onPaySuccess(payInfo);
            timerActive = false;
            unregisterActivityCallback();
            unregisterPayReceiver();
            return;
        }
        // for codes 1005 and 1012 the order status is checked with the server
        if (1005 != payResponse.mErrorCode
                && 1012 != payResponse.mErrorCode) {
            // Any other code reaches the caller unchanged as a failure; for example, 1004 leaves
            // payInfo with code 1004.
            payInfo.setLocalOrderPayRequest(false);
            callback.onPayFailed(contextRef.get(), payInfo);
            timerActive = false;
            unregisterActivityCallback();
            unregisterPayReceiver();

        } else {
            // The result comes back through onPayCheckSuccess or onPayCheckFailed.
            queryPayStatus();
        }
    }

    /**
     * Runs one status check with this presenter as callback, from handlePayResult or from run() on
     * the timer thread; the checker is created on first use and reused for retries.
     */
    private void queryPayStatus() {
        PayLog.log("startTimeC time: " + System.currentTimeMillis());
        PayLog.log("checkOrderStatus count: " + checkCount);
        if (statusChecker == null) {
            statusChecker = new OrderStatusChecker();
        }
        statusChecker.checkOrderStatus(contextRef.get(), payInfo, this);
    }

    /**
     * Handles a finished check, where the checker set code 1 for paid and 2 otherwise. Paid sets
     * 1001 and reports event 117; unpaid with fewer than three checks schedules another and
     * reports 118; anything else fails with code 19.
     */
    @Override
    public void onPayCheckSuccess(PayInfo payInfo) {
        PayLog.log("payCheckSuccess code:" + payInfo.getCode());
        if (callback == null || payInfo == null) {
            return;
        }
        /**
         * 1-支付成功2-支付失败
         */
        if (1 == payInfo.getCode()) {
            // The field is the same object the checker received from queryPayStatus, so the code
            // written here replaces its 1.
            this.payInfo.setLocalOrderPayRequest(true);
            this.payInfo.setCode(1001);
            callback.onPaySuccess(this.payInfo);
            unregisterActivityCallback();
            unregisterPayReceiver();
            reporter.report("117", payInfo);
        } else if (2 == payInfo.getCode() && checkCount < 3) {
            // Trace: the first unpaid result (count 1) sets count 2 and a 3-minute wait; the
            // second sets count 3 and 6 minutes; the third reaches the else branch.
            checkCount++;
            if (checkCount == 2) {
                delayMs = 3 * 60 * 1000;
            } else if (checkCount == 3) {
                delayMs = 6 * 60 * 1000;
            }
            startTimer();
            reporter.report("118", payInfo);
        } else {
            // Either three checks are used up or the code is neither 1 nor 2; the order then fails
            // with code 19.
            timerThread = null;
            this.payInfo.setCode(19);
            this.payInfo.setLocalOrderPayRequest(false);
            callback.onPayFailed(contextRef.get(), payInfo);
            unregisterActivityCallback();
            unregisterPayReceiver();
        }
    }

    /**
     * A network failure on a check ends the flow at once with the transport code the checker
     * stored; there is no retry.
     */
    @Override
    public void onPayCheckFailed(PayInfo payInfo) {
        PayLog.log("payCheckFailed code:" + payInfo.getCode());
        if (payInfo != null) {
            payInfo.setLocalOrderPayRequest(false);
        }
        if (callback != null) {
            callback.onPayFailed(contextRef.get(), payInfo);
        }
        unregisterActivityCallback();
        unregisterPayReceiver();
    }

    /**
     * Starts a fresh thread that runs this object's run() and re-arms timerActive, so the sleep is
     * followed by a check.
     */
    private void startTimer() {
        PayLog.log("startTimer time: " + System.currentTimeMillis());
        if (timerThread != null) {
            if (!timerThread.isInterrupted()) {
                timerThread.interrupt();
            }
            timerThread = null;
        }
        timerThread = new Thread(this);
        timerActive = true;
        timerThread.start();
    }

    /**
     * Sleeps delayMs on the timer thread, then starts a check unless a final result cleared
     * timerActive in the meantime. An interrupt during the sleep ends the thread without a check.
     */
    @Override
    public void run() {
        try {
            if (timerActive) {
                PayLog.log("checkPayStatusTimeDelay : " + delayMs);
                Thread.sleep(delayMs);
                if (timerActive) {
                    queryPayStatus();
                }
            }
        } catch (InterruptedException e) {
            PayLog.log("checkPayStatusInterrupted");
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {

    }

    /**
     * Reached through the lifecycle tracker; it stops the timer and removes both listeners without
     * reporting any result to callback.
     */
    @Override
    public void onFinish() {
        PayLog.log("PayPresenter onDestroy：");
        if (timerThread != null && !timerThread.isInterrupted()) {
            timerThread.interrupt();
            timerThread = null;
        }
        unregisterPayReceiver();
        unregisterActivityCallback();
    }


}
