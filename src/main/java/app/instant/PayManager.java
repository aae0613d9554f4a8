/*
 * Wraps a PayManager2 that the private constructor builds once with three handlers. A callback
 * proxy forwards results to the callback from the latest pay call. A login handler runs a simple
 * login step and caches the resulting token. An order listener turns pay statuses into stat
 * events. init must run before pay so the network layer and error-message table are ready, and pay
 * records the context and package the stat listener needs.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.fenrenia.pay.callback.ILoginCallback;
import com.fenrenia.pay.entity.PayError;
import com.fenrenia.pay.entity.PayInfo;

public class PayManager {

    private static PayManager instance;
    private Context context;
    private String pkgName;
    private String userToken;
    private PayManager2 payService;

    /**
     * The instance is created on the first call, and its constructor builds the payment service
     * that every later call shares.
     */
    public static PayManager getInstance(){
        if(instance == null)
            instance = new PayManager();
        return instance;
    }

    /**
     * This is replaced on each pay call, so only the most recent caller receives results. The
     * proxy drops results while it is null.
     */
    private com.fenrenia.pay.callback.PayErrorCallback payCallback;

    com.fenrenia.pay.callback.PayErrorCallback payCallbackProxy = new com.fenrenia.pay.callback.PayErrorCallback() {
        @Override
        public void onPaySuccess(PayInfo payInfo) {
            if (payCallback != null) {
                payCallback.onPaySuccess(payInfo);
            }
        }

        @Override
        public void onPayError(PayError payError, int errorCode) {
            if(payCallback != null){
                payCallback.onPayError(payError,errorCode);
            }
        }
    };

    PayLoginHandler loginHandler = new PayLoginHandler(){

        @Override
        public void startLogin(final Context context, final PayInfo payInfo, final ILoginCallback callback) {
            // The login step targets the app package taken from the PayInfo, and its outcome is
            // relayed to the payment library's ILoginCallback.
            LoginManager.getInstance().switchStep(new StepSimpleLogin(LoginManager.getInstance(), context, payInfo.getTargetAppPkgName(), new StepCallback() {
                @Override
                public void onSuccess(String token) {
                    // The cached token is read again from PlatformDebugUtil, not taken from the step's
                    // argument. getLoginToken returns this cached value.
                    userToken = PlatformDebugUtil.getAccountToken(context);
                    callback.onLoginSuccess(context, ILoginCallback.LoginSuccessType.Auto,payInfo);
                }

                @Override
                public void onFailure(int size, String message) {
                    // A failed login is reported through onLoginFailed.
                    callback.onLoginFailed(context,payInfo);
                }
            }), null);

        }

        @Override
        public String getLoginToken() {
            return userToken;
        }
    };

    /**
     * Status 113, 115 and 116 all report event 203, with data 1001, 1010 and 1004. Status 112
     * reports 201 with no data, and 117 and 118 report 205 with 101 and 102. For example, "116"
     * leads to reportSimple(context, "203", pkgName, "1004", ""). Any other status leaves eventId
     * empty, so nothing is reported.
     */
    OrderResultListener statHandler = new OrderResultListener() {
        @Override
        public void onOrderResult(String payStatus, PayInfo payInfo) {
            // context and pkgName are set only by pay, so order results seen before the first pay
            // call are dropped.
            if (context == null || pkgName == null) return;
            QGLog.logDebug("PayManager", "doPayStat=" + payStatus);

            String data = "";
            String eventId = "";

            if ("113".equals(payStatus)) {
                eventId = "203";
                data = "1001";
            } else if ("115".equals(payStatus)) {
                eventId = "203";
                data = "1010";
            } else if ("116".equals(payStatus)) {
                eventId = "203";
                data = "1004";
            } else if ("112".equals(payStatus)) {
                eventId = "201";
                data = "";
            } else if ("117".equals(payStatus)) {
                eventId = "205";
                data = "101";
            } else if ("118".equals(payStatus)) {
                eventId = "205";
                data = "102";
            }

            if (!TextUtils.isEmpty(eventId)) {
                StatReporter3.reportSimple(context, eventId, pkgName, data, "");
            }
        }
    };

    /**
     * All three handlers are instance fields initialised before this body runs, so the builder
     * receives non-null objects.
     */
    private PayManager(){
        PayManager2.Builder builder = new PayManager2.Builder();
        builder.setLoginHandler(loginHandler);
        builder.setCallback(payCallbackProxy);
        builder.setOrderHandler(statHandler);
        payService = builder.build();
    }

    public void init(Context ctx,NetworkInitializer networkInitializer){
        payService.initNetwork(ctx,networkInitializer);
        payService.addNetworkListener(new GameHeadInterceptor());
        PayErrorMessages.init();
    }

    public void release(){
        payService.init();
    }

    public void pay(Context ctx, String pkgName, PayInfo payInfo, com.fenrenia.pay.callback.PayErrorCallback callback){
        payCallback = callback;
        // The application context is kept rather than the caller's, so the long-lived singleton
        // does not hold on to an Activity.
        this.context = ctx.getApplicationContext();
        this.pkgName = pkgName;
        payService.pay(ctx,pkgName,payInfo);
    }
}
