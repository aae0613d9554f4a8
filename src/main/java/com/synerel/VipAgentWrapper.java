/*
 * Implements IVipAgent as the entry object of the SDK. init wires the web container, JS bridge
 * names, statistics, visit tracking and the UWS agent, and stores the app id in
 * KeyguardHelper.appId. The account tasks and the sign-in request read that app id, so init has to
 * run first. Request methods resolve the account through AccountAsyncTask subclasses, then enqueue
 * calls on VipDataRepository.vipService whose callback adapters wrap the caller's callback.
 * openUri, openDefaultPage and purchaseVip end either in an external activity or in
 * openUriWithArgs, which opens VipWebExtFragment inside WebExtCompatActivity.
 */
package com.synerel;

import app.instant.UiKitManager;
import app.instant.WebConfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAsyncTask;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.UCIInstantDispatcher;
import com.heytap.usercenter.accountsdk.UCIOapsDispatcher;
import com.heytap.usercenter.accountsdk.UCIStatisticsDispatcher;
import com.heytap.usercenter.accountsdk.imageload.IImageLoad;
import com.heytap.usercenter.accountsdk.imageload.ImageLoadManager;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.tools.UCStatisticsHelper;
import com.heytap.usercenter.helper.NoNetworkUtil;
import com.heytap.vip.dispatcher.IVipCommunicationDispatcher;
import com.heytap.vip.pay.PayTaskCallback;
import com.heytap.vip.sdk.IVipAgent;
import com.heytap.vip.sdk.mvvm.model.net.callback.OrderDetailResultCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.PrivilegeResultCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.ResultCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.VipAccountResultCallback;
import com.heytap.vip.sdk.mvvm.model.net.param.OrderInfoParam;
import com.heytap.vip.sdk.mvvm.model.net.param.QueryBusinessUrlParam;
import com.heytap.vip.sdk.mvvm.model.net.param.VipInfoParam2;
import com.heytap.vip.sdk.mvvm.model.net.param.VipReachMessageParam;
import com.heytap.vip.utils.VipRouterService;
import com.heytap.vip.uws.UwsAccountServiceImpl;
import com.heytap.vip.uws.UwsJumpServiceIm;
import com.heytap.vip.webview.VipWebExtFragment;
import com.heytap.vip.webview.WebExtCompatActivity;
import com.heytap.vip.webview.js.Executor.AssistantScreenExecutor;
import com.heytap.vip.webview.js.Executor.GetVisitSessionExecutor;
import com.heytap.vip.webview.js.Executor.OperateVisitChainExecutor;
import com.heytap.vip.webview.js.Executor.OperateVisitNodeExecutor;
import com.heytap.vip.webview.js.Executor.PassthroughCommunicationExecutor;
import com.heytap.vip.webview.js.Executor.PayTaskExecutor;
import com.heytap.vip.webview.js.Executor.ReqAccountCountryExecutor;
import com.heytap.vip.webview.js.Executor.StartSmsCodeExecutor;
import com.heytap.vip.webview.js.Executor.SupportAccountCountryExecutor;
import com.heytap.vip.webview.js.Executor.UnlockKeyguardExecutor;
import com.heytap.webview.extension.activity.StyleRegister;
import com.heytap.webview.extension.activity.RouterBuilder;
import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.UcRouterAgent;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.provider.UCCommonXor8Provider;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNodeStrategyEnum;
import com.platform.usercenter.tools.ApkInfoHelper;
import com.platform.usercenter.tools.env.EnvConstantManager;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.UwsAgent;
import com.platform.usercenter.uws.util.UwsJSSecurityChecker;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des: vip agent
 */
public class VipAgentWrapper implements IVipAgent {

    /**
     * Binds each JS API name to the executor class that handles it and maps the "vip" style to
     * VipWebExtFragment. Returns this so the setters can be chained.
     */
    @Override
    public IVipAgent init(Context context, String appId) {
        // register html js execute
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.onStartSmsCode", StartSmsCodeExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.assistantScreenApp", AssistantScreenExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.operateVisitNode", OperateVisitNodeExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.unlockKeyguard", UnlockKeyguardExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.nativePay", PayTaskExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.reqAccountCountry", ReqAccountCountryExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.passthroughCommunication", PassthroughCommunicationExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.isSupportAccountCountry", SupportAccountCountryExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.operateVisitChain", OperateVisitChainExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.getVisitSessionInfo", GetVisitSessionExecutor.class);

        // register vip-style
        StyleRegister.registerFragment("vip", VipWebExtFragment.class);

        // Stored statically. showBootPrompts, the account tasks and reqSignInVipAccount all pass
        // this value as the app id.
        KeyguardHelper.appId = appId;

        WebConfig webConfig = new WebConfig.Builder().build();
        // The UI kit and BaseApp get the application context, so neither holds on to an Activity
        // passed in as context.
        UiKitManager.init((Application) context.getApplicationContext(), webConfig);
        BaseApp.init(context.getApplicationContext());
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new AppLifecycleStatistics());
        initVisitAgent(context);
        // One UwsAccountServiceImpl instance serves as both the account service and the instant
        // service.
        UwsAccountServiceImpl accountService = new UwsAccountServiceImpl();
        // Debug mode follows the EnvConstantManager flag. create() runs before
        // UwsAgent.getInstance() is used in the next statement.
        new UwsAgent.Builder(context)
                .setDebug(EnvConstantManager.getInstance().DEBUG())
                .setAccountService(accountService) // 设置账户服务
                .setJumpService(new UwsJumpServiceIm()) // 设置跳转服务
                .setStatisticService(new StatisticServiceImpl()) // 设置日志服务
                .setInstantService(accountService)
                .setProductId("UC_VIP")
                .create();
        // the SDK's own member pages, on the "vip.web.url" server, are trusted with every permission
        UwsAgent.getInstance().setDomainScoreListString("[{\"domain\":\"" + Uri.parse(KeyguardHelper.UrlStrings.baseUrl).getHost()
                + "\",\"score\":100,\"permissionTypes\":[4,5]}]");
        // Router requests from UcRouterAgent are served by VipRouterService.
        UcRouterAgent.getInstance().setRouterService(new VipRouterService());
        return this;
    }

    @Override
    public IVipAgent setInstantDispatcher(UCIInstantDispatcher dispatcher) {
        // Each dispatcher setter forwards to the UCDispatcherManager singleton and returns this
        // for chaining.
        UCDispatcherManager.getInstance().registInstantDispatcher(dispatcher);
        return this;
    }

    @Override
    public IVipAgent setOapsDispatcher(UCIOapsDispatcher dispatcher) {
        UCDispatcherManager.getInstance().registOapsDispatcher(dispatcher);
        return this;
    }

    @Override
    public IVipAgent setStatisticsDispatcher(UCIStatisticsDispatcher dispatcher) {
        UCDispatcherManager.getInstance().register(null, dispatcher);
        return this;
    }

    @Override
    public IVipAgent setImageLoad(IImageLoad imageLoad) {
        ImageLoadManager.getInstance().setInstall(imageLoad);
        return this;
    }

    @Override
    public IVipAgent setCommunicationDispatcher(IVipCommunicationDispatcher communicationDispatcher) {
        // A null dispatcher is ignored, which leaves any dispatcher already in VipDispatcherHolder
        // in place.
        if (communicationDispatcher != null) {
            VipDispatcherHolder.dispatcher = communicationDispatcher;
        }
        return this;
    }

    @Override
    public void openDefaultPage(Context context) {
        // Nothing opens when htmlUrl is empty.
        if (!TextUtils.isEmpty(KeyguardHelper.UrlStrings.htmlUrl)) {
            Uri uri = Uri.parse(KeyguardHelper.UrlStrings.baseUrl + "html=" + URLEncoder.encode(KeyguardHelper.UrlStrings.htmlUrl));
            openUri(context, uri);
        }
    }

    @Override
    public void openUri(Context context, Uri uri) {
        // A null uri fails at once with IllegalArgumentException.
        if (uri == null) {
            throw new IllegalArgumentException("uri can not be null");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Looks for any activity on the device that can view the uri. The result decides between
        // an external launch and the in-app web container.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!resolveInfoList.isEmpty()) {
            // Two extras carry the caller's app code from ApkInfoHelper and its package name.
            // Their keys are decoded at runtime by UCCommonXor8Provider.
            intent.putExtra(UCCommonXor8Provider.getNormalStrByDecryptXOR8("ixxWkglm"), ApkInfoHelper.getAppCode(context));
            intent.putExtra(UCCommonXor8Provider.getNormalStrByDecryptXOR8("CMQWNZGEWXCO"), context.getPackageName());
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context. setFlags replaces any flags already on the intent.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Pins the intent to the first resolved activity's package, so no chooser appears and
            // the install check below tests that package.
            intent.setPackage(resolveInfoList.get(0).activityInfo.packageName);
            //installed
            if (!AppInstallHelper.isInstalled(context, intent.getPackage())) {
                // If AppInstallHelper reports the package as missing, the user is sent to download
                // it instead of launching.
                AppInstallHelper.jumpToDownload(context, intent.getPackage());
            } else {
                // A failed launch is only logged; the caller sees no error.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    UCLogUtil.e("VipJumpHelper", e);
                }
            }

        } else {
            // With no external handler, the uri goes in-app with empty JSON arguments. That opens
            // something only for a ucvip uri with an html parameter, or when context is an
            // Activity.
            openUriWithArgs(context, uri, "");
        }
    }

    @Override
    public void purchaseVip(Context context, PayTaskCallback payTaskCallback) {
        // With no payUrl configured, the method returns before registering any receiver, so
        // payTaskCallback is never called.
        if (TextUtils.isEmpty(KeyguardHelper.UrlStrings.payUrl)) {
            return;
        }

        UCLogUtil.i("VipAgentWrapper", "registPayResultListener");
        // The receiver is registered on the application context so it outlives the calling
        // Activity. It listens for the web exit action and the pay response action, and
        // PayResultReceiver2 wraps payTaskCallback.
        if (payTaskCallback != null) {
            PayResultReceiver2 receiver = new PayResultReceiver2(this, payTaskCallback);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.heytap.vip.sdk.action_web_activity_exit");
            intentFilter.addAction("com.heytap.vip.sdk.nearme_pay_response");
            context.getApplicationContext().registerReceiver(receiver, intentFilter);
        }
        // These arguments reach the pay page as jsonArguments, and "action" is the same exit
        // action the receiver above filters on. If put throws, the error is logged and the keys
        // already added are still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("business", "purchaseVip");
            json.put("localBroadcast", false);
            json.put("packageName", context.getPackageName());
            json.put("action", "com.heytap.vip.sdk.action_web_activity_exit");
        } catch (JSONException e) {
            UCLogUtil.e("VipAgentWrapper", e);
        }
        // payUrl opens only if it uses the ucvip scheme or context is an Activity.
        openUriWithArgs(context, Uri.parse(KeyguardHelper.UrlStrings.payUrl), json.toString());
    }

    @Override
    public void showBootPrompts(Context context, String channelId, Handler mHandler) {
        UCLogUtil.i("VipAgentWrapper", "showBootPrompts");
        // An empty or null channelId throws before any account work starts.
        if (TextUtils.isEmpty(channelId)) {
            throw new IllegalArgumentException("channelId can not be empty");
        }

        // The same context serves the account lookup and the launch of PopDialogActivity.
        // BootPromptTask.onPostExecute takes over once the account is resolved.
        new BootPromptTask(this, context, KeyguardHelper.appId, channelId, mHandler, context);
    }

    @Override
    public void getVipAndPrivilegeListInfo(Context context, String channelId, PrivilegeResultCallback priviCallback) {
        UCLogUtil.i("VipAgentWrapper", "getVipAndPrivilegeListInfo");
        // Same empty-channel rule as showBootPrompts, with a message pointing at
        // cardView.setChannelId().
        if (TextUtils.isEmpty(channelId)) {
            throw new IllegalArgumentException("channelId can not be empty,please set the channelId by \"cardView.setChannelId()\" method");
        }
        new AccountAsyncTask(context, KeyguardHelper.appId) {
            public AccountResult accountResult;
            public boolean netConnected;

            // Before super supplies the AccountEntity, the account result and network state are
            // stored in fields so onPostExecute can hand them to the cache step.
            @Override
            public AccountEntity doInBackground(String nonce) {
                accountResult = AccountAgent.getAccountResult(context, KeyguardHelper.appId);
                netConnected = NoNetworkUtil.isConnectNet(context);
                return super.doInBackground(nonce);
            }

            @Override
            public void onPostExecute(AccountEntity accountEntity) {
                String authToken = null;
                // Vip info is requested only with a non-empty token. Cached data is posted to
                // priviCallback first, then getVipInfoV2 is enqueued with a statistics builder
                // tagged 106. Without a token, the callback gets account result "1001" instead.
                if (accountEntity != null && !TextUtils.isEmpty(accountEntity.authToken)) {
                    authToken = accountEntity.authToken;
                    // post vip info
                    VipDataRepository.postVipAccountInfoCache(context, accountEntity, accountResult, priviCallback, true, netConnected);
                    UCLogUtil.i("VipDataRepository", "getVipInfoV2");
                    UCStatisticsHelper.StatBuilder statBuilder = new UCStatisticsHelper.StatBuilder().logTag("106")
                            .eventId("getVipInfoV2");
                    VipDataRepository.vipService.getVipInfoV2(new VipInfoParam2(accountEntity.authToken))
                            .enqueue(new VipInfoV2Callback(context, accountEntity, priviCallback, statBuilder));
                } else {
                    VipDataRepository.notifyAccountResult(priviCallback, "1001");
                }
                // post privilege info
                VipDataRepository.postPrivilegeListCache(context, accountEntity, priviCallback);
                UCLogUtil.i("VipDataRepository", "getPrivilegeListInfo");
                // Privilege data is loaded whether or not an account was found: first from cache,
                // then from the network, with authToken possibly null. priviCallback can therefore
                // hear from both cache and network for each kind of data.
                VipDataRepository.vipService.getPrivilegeListInfo(new VipReachMessageParam(authToken, channelId))
                        .enqueue(new PrivilegeListCallback(context, accountEntity, priviCallback));
            }
        };
    }

    @Override
    public void getPageUrl(Context context, String pageUrlType, ResultCallback<CoreResponse<LinkedTreeMap>> urlCallback) {
        UCLogUtil.i("VipAgentWrapper", "getPageUrl");
        new AccountAsyncTask(context, KeyguardHelper.appId) {
            @Override
            public void onPostExecute(AccountEntity accountEntity) {
                // A missing account gives an empty token, not null, and PageUrlCallback wraps
                // urlCallback.
                String token = accountEntity == null ? "" : accountEntity.authToken;
                VipDataRepository.vipService.queryBusinessUrl(new QueryBusinessUrlParam(token, pageUrlType))
                        .enqueue(new PageUrlCallback(urlCallback));
            }
        };
    }

    @Override
    public void reqVipAccount(Context context, boolean reqCardOperation, VipAccountResultCallback accountCallback) {
        UCLogUtil.i("VipAgentWrapper", "reqVipAccount");
        new AccountAsyncTask(context, KeyguardHelper.appId) {
            public boolean netConnected;
            public AccountResult accountResult;

            @Override
            public AccountEntity doInBackground(String nonce) {
                // Same capture of account result and network state as in
                // getVipAndPrivilegeListInfo.
                accountResult = AccountAgent.getAccountResult(context, KeyguardHelper.appId);
                netConnected = NoNetworkUtil.isConnectNet(context);
                return super.doInBackground(nonce);
            }

            @Override
            public void onPostExecute(AccountEntity accountEntity) {
                // Cached account info is posted first, with the flag false here versus true in
                // getVipAndPrivilegeListInfo. The info is then fetched, with an empty token if
                // there is no account.
                VipDataRepository.postVipAccountInfoCache(context, accountEntity, accountResult, accountCallback,false,netConnected);
                VipDataRepository.getVipAccountInfo(context, accountEntity == null ? "" : accountEntity.authToken, accountEntity, KeyguardHelper.appId, accountCallback);
                // Card operation info is fetched only when requested. With no account it uses a
                // null token, not an empty one.
                if (reqCardOperation) {
                    VipDataRepository.getCardOperationInfo(accountEntity != null ? accountEntity.authToken : null, accountCallback);
                }
            }
        };
    }

    @Override
    public void getOrderInfo(String authToken, String orderId, OrderDetailResultCallback orderCallback) {
        UCLogUtil.i("VipAgentWrapper", "getOrderInfo");
        // No account lookup happens here. The caller's authToken and orderId go straight into the
        // request, and OrderDetailCallback wraps orderCallback.
        VipDataRepository.vipService.getOrderInfo(new OrderInfoParam(authToken, orderId)).enqueue(new OrderDetailCallback(orderCallback));
    }

    /**
     * Initializes the visit agent, accepting only domains that pass the UWS security check.
     *
     * @param context {@link android.content.Context#getApplicationContext()}
     */
    public final void initVisitAgent(final Context context) {
        // The log switch comes from UCLogUtil.getDecideResult and the debug flag from
        // EnvConstantManager, matching the UWS setup in init.
        new UcVisitAgent.Builder((Application) context.getApplicationContext())
                .setOpenLog(UCLogUtil.getDecideResult())
                .setNodeStrategy(UcVisitNodeStrategyEnum.EASY)
                .setDebug(EnvConstantManager.getInstance().DEBUG())
                .setUcDomainChecker((url) -> UwsJSSecurityChecker.getInstance().isAvailableDomain(url))
                .create();

    }

    @Override
    public void reqSignInVipAccount(Context context, boolean reqCardOperation, VipAccountResultCallback accountCallback) {
        UCLogUtil.i("VipAgentWrapper", "reqSignInVipAccount");
        // Bound to the main looper, so login results are handled on the main thread whatever
        // thread VipJumpHelper posts from.
        final Handler loginMessageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj must be a UserEntity or null for this cast.
                UserEntity userEntity = (UserEntity) msg.obj;
                // Logs only whether the token is empty, never the token itself.
                UCLogUtil.i("VipAgentWrapper", "handleLoginMessage result token = "
                        + (userEntity == null ? "null" : String.valueOf(TextUtils.isEmpty(userEntity.getAuthToken()))));
                new UCStatisticsHelper.StatBuilder().logTag("106").eventId("handleLoginMessage")
                        .putInfo("response", userEntity == null ? "null" : String.valueOf(userEntity.getResult())).statistics();
                // Only result code 30001001 takes the success path, which fetches vip info with
                // the returned token and no AccountEntity. Any other result, and a null entity,
                // report "1002" to accountCallback.
                if (userEntity != null && userEntity.getResult() == 30001001) {
                    VipDataRepository.getVipAccountInfo(context, userEntity.getAuthToken(), null, KeyguardHelper.appId, accountCallback);
                    if (reqCardOperation) {
                        VipDataRepository.getCardOperationInfo(userEntity.getAuthToken(), accountCallback);
                    }
                } else {
                    VipDataRepository.notifyAccountResult(accountCallback, "1002");
                    // On failure, card operation info is still requested, with a null token.
                    if (reqCardOperation) {
                        VipDataRepository.getCardOperationInfo(null, accountCallback);
                    }
                }
            }
        };

        // The login check runs on the SDK's async executor, off the caller's thread. A logged-in
        // account is signed in again; otherwise a token is requested. Both report back through
        // loginMessageHandler.
        UCDispatcherManager.getInstance().getAsyncTaskExecutor().runOnAsyncExecutor(new Runnable() {
            @Override
            public void run() {
                if (AccountAgent.isLogin(context, KeyguardHelper.appId)) {
                    UCLogUtil.i("VipAgentWrapper", "reqReSignin");
                    VipJumpHelper.reSignin(context, loginMessageHandler, KeyguardHelper.appId);
                } else {
                    UCLogUtil.i("VipAgentWrapper", "reqToken");
                    VipJumpHelper.requestToken(context, loginMessageHandler, KeyguardHelper.appId);
                }
            }
        });

    }

    /**
     * Opens uri in VipWebExtFragment hosted by WebExtCompatActivity, passing jsonArguments as a
     * route parameter. An empty uri string does nothing. uri itself must not be null, since
     * toString is called on it.
     */
    public final void openUriWithArgs(Context context, Uri uri, String jsonArguments) {
        if (!TextUtils.isEmpty(uri.toString())) {
            // A ucvip uri carries the real page in its html query parameter, and without it
            // nothing opens. The scheme comparison ignores case.
            if ("ucvip".equalsIgnoreCase(uri.getScheme())) {
                String url = uri.getQueryParameter("html");
                if (!TextUtils.isEmpty(url)) {
                    StringBuilder deepLinkParams = new StringBuilder();
                    // Every other query parameter is rejoined as key=value pairs separated by "&".
                    // Names come from a set and getQueryParameter returns the first value, so a
                    // repeated key keeps only its first value. Values come back decoded.
                    for (String key : uri.getQueryParameterNames()) {
                        if (!"html".equals(key)) {
                            if (!TextUtils.isEmpty(deepLinkParams)) {
                                deepLinkParams.append("&");
                            }
                            deepLinkParams.append(String.format("%s=%s", key, uri.getQueryParameter(key)));
                        }
                    }
                    if (deepLinkParams.length() > 0) {
                        url += "&deepLinkParams=" + URLEncoder.encode(deepLinkParams.toString());
                    }
                    new RouterBuilder()
                            .setUri(Uri.parse(url))
                            .setClasses(VipWebExtFragment.class, WebExtCompatActivity.class)
                            .addParam("jsonArguments", jsonArguments)
                            .start(context);
                }
            } else {
                // Other schemes open only when context is an Activity; from any other context the
                // call does nothing.
                if (context instanceof Activity) {
                    String url = uri.toString();
                    new RouterBuilder()
                            .setUri(Uri.parse(url))
                            .setClasses(VipWebExtFragment.class, WebExtCompatActivity.class)
                            .addParam("jsonArguments", jsonArguments)
                            .start(context);
                }
            }
        }
    }

}
