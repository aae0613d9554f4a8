/*
 * Routes account method names either to local AccountOperation calls or to the remote path in
 * AbsSdkAgent. Most local methods run only after AuthSdk.authorize grants the "profile" scope.
 * Each constructor registers a static hook on BaseSdkAgent. After a successful call that yields a
 * token, the hook reads the account entity in the background and stores its ssoid, at most once
 * per MIN_GET_TIME. For reqLogout, the remote path sends a broadcast instead when the app is not
 * installed. getOriginAppPackage picks an installed package from a list of candidates and caches
 * it.
 */
package com.heytap.msp.sdk.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.msp.account.AccountOperation;
import com.heytap.msp.account.bean.AccountRequestFactory;
import com.heytap.msp.bean.BizRequest;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.AccountSdk;
import com.heytap.msp.sdk.AuthSdk;
import com.heytap.msp.sdk.base.AbsSdkAgent;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.callback.HookCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.DeviceUtils;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.utils.UCAccountXor8Provider;
import com.platform.usercenter.basic.provider.UCCommonXor8Provider;
import com.platform.usercenter.tools.thread.BackgroundExecutor;

/**
 * Account Agent
 */
public class AccountSdkAgent extends AbsSdkAgent {

    private static final String TAG = "AccountSdkAgent";
    private Context mContext;
    /**
     * Shared by every instance. It starts at 0, so the first successful token call always triggers
     * a refresh.
     */
    public static long LAST_GET_TIME = 0; //上次获取id的时间，如果超过一定时间，则被动调一次id
    /**
     * The refresh window is 10 000 ms. If the last refresh finished at 1 000 ms, a success at 8
     * 000 ms gives 7 000 and is skipped, while a success at 12 000 ms gives 11 000 and refreshes.
     */
    public static int MIN_GET_TIME = 10 * 1000;

    /**
     * The same static instance is handed to BaseSdkAgent by every constructor. It only observes a
     * response and never changes it.
     */
    private static HookCallback<BizResponse> myInternalCallback = (req, resp) -> {
        if (req != null && req.getBizRequest() != null && resp != null) {
            try {
                String method = req.getBizRequest().getMethodName();
                // Only these three method names produce an ssoid, so every other response passes
                // through untouched.
                if ("reqToken".equals(method)
                        || "accountReqToken".equals(method)
                        || "getToken".equals(method)) { //这三个方法会获取到sso
                    //判断调用是否成功
                    if (resp.getCode() == 0) {
                        MspLog.d(TAG, "hk REQ_TOKEN callback suc");

                        // Math.abs keeps the check meaningful if the clock moves backwards.
                        // LAST_GET_TIME is set only when the background task ends, so the window
                        // counts from completion and not from this check.
                        if (Math.abs(System.currentTimeMillis() - LAST_GET_TIME) > MIN_GET_TIME) {

                            //回调成功之后，sync ID在线程里面保存
                            BackgroundExecutor.getWorkExecutor().execute(() -> {
                                // Stays empty when no entity is returned, so the log then shows an
                                // empty id.
                                String ssoId = "";
                                try {
                                    // Synchronous read through AccountSdkDelegate and
                                    // AccountWrapper. It runs on the work executor to keep it off
                                    // the thread that delivers the callback.
                                    AccountEntity accountEntity = AccountSdk.getAccountEntity();
                                    if (null != accountEntity) {
                                        ssoId = accountEntity.ssoid;
                                        // The stored id is replaced only when an entity exists.
                                        // With a null entity, the previous value in BaseSdkAgent
                                        // is kept.
                                        BaseSdkAgent.getInstance().setSsoId(ssoId);
                                    }

                                    MspLog.d(TAG, "hk REQ_TOKEN id=" + ssoId);
                                } catch (Exception e) {
                                    MspLog.w(TAG, "hk REQ_TOKEN Error");
                                }
                                // Runs even after an exception, so a failed read also waits a full
                                // MIN_GET_TIME before the next try.
                                LAST_GET_TIME = System.currentTimeMillis();
                            });
                        }

                    } else {
                        MspLog.d(TAG, "hk REQ_TOKEN callback fail, " + resp.getMessage());
                    }
                }

            } catch (Exception e) {
                // Catching here keeps an error in the hook from reaching whatever dispatches the
                // response.
                MspLog.w(TAG, e);
            }
        }
    };

    /**
     * Every construction re-registers the hook, which is how any call path that builds an agent
     * gets the ssoid refresh.
     */
    public AccountSdkAgent(Context context) {
        mContext = context;
        BaseSdkAgent.getInstance().putHookCallbackCache(myInternalCallback);
    }

    public AccountSdkAgent() {
        // Uses the context held by BaseSdkAgent at construction time. setContext can replace it
        // later.
        this(BaseSdkAgent.getInstance().getContext());
    }

    public void setContext(Context context) {
        mContext = context;
    }

    protected String getBizNo() {
        // The same business number is passed as the entity in every AuthSdk.authorize call in
        // executeLocal.
        return "1000002";
    }

    protected int getSdkVersionCode() {
        return 1010000;
    }

    protected String getSdkVersion() {
        return "1.10.0";
    }

    protected <R> BizRequest getBizRequest(R params, String method) {
        // Builds the remote request from both the method name and the caller's params.
        return AccountRequestFactory.createRequestWithParams(method, params);
    }

    protected <R> BizRequest getLocalBizRequest(R params, String method) {
        // Builds the local request from the method name only, so params are not carried into this
        // request.
        return AccountRequestFactory.createRequest(method);
    }

    //内置app模式
    public int getAppMinCode() {
        // AccountSdk.hasUpgrade compares this against the installed app's version code. For
        // example, a version of 1040000 is below 1050000, so an upgrade is reported.
        return 1050000;
    }

    /**
     * 初始化底层域操作
     */
    public void initAccountOperation(Context context, boolean isFromOp) {
        // Calling init only while the flag is unset stops repeated AccountSdk.init calls from
        // initialising AccountOperation again.
        if (!AccountOperation.getInitFlag().get()) {
            AccountOperation.init(context, isFromOp);
        }
    }

    // 有前台Activity时优先使用它，否则使用传入的context
    private Context getContext(Context context) {
        // Used for reqToken, reqReSignIn, accountReqReSignIn, reqLogout and the settings screen.
        // The remaining methods pass mContext directly.
        Activity topActivity = BaseSdkAgent.getInstance().getTopActivity();
        return topActivity != null ? topActivity : context;
    }

    protected <T extends Response> void executeLocal(Request request, String method, Class<T> responseClass) {
        // responseClass is not used on the local path; only the method name and request are
        // forwarded.
        executeLocal(method, request);
    }

    private <T extends Response, R> void executeLocal(String method, Request request) {
        // Methods wrapped in authorize run their operation only after access is granted. Otherwise
        // AuthSdk answers the request with the failure. reqReSignIn, accountReqReSignIn,
        // isSupportAccountCountry, isLogin, reqLogout and startAccountSettingActivity run without
        // authorization. Unknown names reach default and do nothing here.
        switch (method) {
            case "reqToken":
                AuthSdk.authorize("profile", "1000002", request, () -> AccountOperation.reqToken(getContext(mContext), request));
                break;
            case "accountReqToken":
                // Unlike reqToken, this runs with mContext rather than the top Activity.
                AuthSdk.authorize("profile", "1000002", request, () -> AccountOperation.accountReqToken(mContext, request));
                break;
            case "reqReSignIn":
                AccountOperation.reqReSignIn(getContext(mContext), request);
                break;
            case "accountReqReSignIn":
                AccountOperation.accountReqReSignIn(getContext(mContext), request);
                break;
            case "getToken":
                AuthSdk.authorize("profile", "1000002", request, () -> AccountOperation.getToken(mContext, request));
                break;
            case "getSignIn":
                AuthSdk.authorize("profile", "1000002", request, () -> AccountOperation.getSignIn(mContext, request));
                break;
            case "getUserName":
                AuthSdk.authorize("profile", "1000002", request, () -> AccountOperation.getUserName(mContext, request));
                break;
            case "getAccountEntity":
                AuthSdk.authorize("profile", "1000002", request, () -> AccountOperation.getAccountEntity(mContext, request));
                break;
            case "getAccountResult":
                AuthSdk.authorize("profile", "1000002", request, () -> AccountOperation.getAccountResult(mContext, request));
                break;
            case "getAccountInfo":
                AuthSdk.authorize("profile", "1000002", request, () -> AccountOperation.getAccountInfo(mContext, request));
                break;
            case "isSupportAccountCountry":
                AccountOperation.isSupportAccountCountry(mContext, request);
                break;
            case "reqAccountCountry":
                AuthSdk.authorize("profile", "1000002", request, () -> AccountOperation.reqAccountCountry(mContext, request));
                break;
            case "isLogin":
                AccountOperation.isLogin(mContext, request);
                break;
            case "reqLogout":
                AccountOperation.reqLogout(getContext(mContext), request);
                break;
            case "startAccountSettingActivity":
                AccountOperation.startAccountSettingActivity(getContext(mContext));
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T extends Response> void executeRemote(Request request, Class<T> responseClass) {
        BizRequest bizReq = request.getBizRequest();
        // Only reqLogout has special handling. Every other method goes straight to the base remote
        // path.
        switch (bizReq.getMethodName()) {
            //是否存在 main app
            case "reqLogout":
                //如果没有内置app，降级为发广播
                //如果有了，走进程间通信
                if (!BaseSdkAgent.getInstance().isInstallAppCustom(mContext)) {
                    //降级，发广播
                    Intent intent = new Intent();
                    intent.setAction("com.heytap.msp.usercenter.account_logout");
                    // Falls back to the global context so that sendBroadcast has a context to use.
                    if (mContext == null) {
                        mContext = BaseSdkAgent.getInstance().getContext();
                    }
                    mContext.sendBroadcast(intent);
                    // 给原始结果补齐回调
                    Response response = new Response();
                    response.setCode(0);
                    response.setMessage("account logout success");
                    response.setData(String.valueOf(true));
                    // Delivers the reply through the same inner-callback route a remote result
                    // would use, so the caller's callback still fires.
                    BaseSdkAgent.getInstance().notifyInnerCallback(request, response);

                    MspLog.d(TAG, "APP APK not exist");
                } else {
                    //走进程间通信
                    super.executeRemote(request, responseClass);
                }
                break;
            //还原方法为普通逻辑
            default:
                super.executeRemote(request, responseClass);
                break;

        }
    }

    //------------------------------------------------------------------------------ 内置APP的路线 ------------------------------------------------------------------------------

    //原始应用的包名，按顺序检测，后检测到的覆盖先检测到的
    public String getOriginAppPackage() {
        // Computed only while the cached name is empty. Each candidate that DeviceUtils reports as
        // supported overwrites the earlier ones, so the last supported candidate wins. For
        // example, if both the first and the last are installed, the getUCPackageName result is
        // kept. If none is supported, the cached value is left unchanged.
        if (TextUtils.isEmpty(originAppPackageName)) {
            String newUcAPPName = UCAccountXor8Provider.getPackageNameNewUserCenterXor8();
            if (DeviceUtils.isSupport(mContext, newUcAPPName)) {
                originAppPackageName = newUcAPPName;
            }
            String ucHtAppName = UCCommonXor8Provider.getPkgnameUcHtXor8();
            if (DeviceUtils.isSupport(mContext, ucHtAppName)) {
                originAppPackageName = ucHtAppName;
            }

            // This candidate name is decoded at runtime by the XOR8 helper, as is the next one.
            String decryptedAppName = UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&`mq|ix&~ax");
            if (DeviceUtils.isSupport(mContext, decryptedAppName)) {
                originAppPackageName = decryptedAppName;
            }

            String secondDecryptedAppName = UCCommonXor8Provider.getNormalStrByDecryptXOR8("kge&gfmxd}{&ikkg}f|");
            if (DeviceUtils.isSupport(mContext, secondDecryptedAppName)) {
                originAppPackageName = secondDecryptedAppName;
            }

            String ucPackageName = UCCommonXor8Provider.getUCPackageName();
            if (DeviceUtils.isSupport(mContext, ucPackageName)) {
                originAppPackageName = ucPackageName;
            }
        }

        MspLog.d(TAG, "origin app package:" + originAppPackageName);
        return originAppPackageName;
    }
}
