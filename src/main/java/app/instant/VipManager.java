/*
 * Tracks the signed-in user's VIP status for a game session and acts on it. init builds a
 * main-looper handler, the VIP request callback, an account observer, the VIP SDK and a local
 * broadcast receiver. queryVipInfo sends the request. Its callback fills userVipInfo, pushes the
 * status to the ad SDK, refreshes the floating view and schedules reminder toasts. jumpToVipPage
 * opens a deep link and, for the pay page, arms a re-query for when the page resumes. Ad-free
 * counters kept in VipAdFreeCache drive the remaining and used-up notices, and all of them go
 * through showToast, which shows one toast at a time.
 */
package app.instant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.game.instant.platform.proto.response.UserVipInfoRsp;
import com.heytap.instant.game.web.proto.card.BaseBuoyTabDto;
import com.heytap.instant.game.web.proto.card.BaseCardDto;
import com.heytap.instant.game.web.proto.card.BuoyAdvertisingVoucherTabDto;
import com.heytap.instant.game.web.proto.card.BuoyTabCardDto;
import com.heytap.instant.game.web.proto.card.PageDto;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.QGMobAdManager;
import com.heytap.statistics.NearMeStatistics;
import com.heytap.usercenter.accountsdk.UCIInstantDispatcher;
import com.heytap.usercenter.accountsdk.UCIOapsDispatcher;
import com.heytap.usercenter.accountsdk.UCIStatisticsDispatcher;
import com.heytap.usercenter.accountsdk.imageload.IImageLoad;
import com.heytap.usercenter.accountsdk.imageload.ImageLoadCallback;
import com.heytap.vip.dispatcher.IVipCommunicationCallback;
import com.heytap.vip.dispatcher.IVipCommunicationDispatcher;
import com.heytap.vip.sdk.VIPAgent;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.common.AesUtil;
import com.nearme.play.sdk.utils.ThreadUtil;
import com.nearme.transaction.RequestCallback;
import com.synerel.KeyguardHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏VIP管理器
 *
 * 功能职责：
 * 1. VIP状态管理：查询用户VIP状态、更新悬浮窗中的VIP入口
 * 2. 广告免广：处理免广次数提示、免广用尽提示
 * 3. VIP跳转：跳转到VIP首页或VIP购买页面
 * 4. VIP SDK：初始化VIP SDK并提供各类分发器
 *
 * 通过getInstance()获取单例实例，在游戏启动时调用init()完成初始化
 */
public class VipManager {

    private static final String VIP_ACCOUNT_LOG_TAG = "Vip_Account_TAG";

    /**
     * volatile makes the double-checked locking in getInstance work: a thread that reads the field
     * outside the lock sees either null or a fully constructed manager.
     */
    private static volatile VipManager instance;

    // ========== 状态标记 ==========
    private boolean hasQueriedOnceEver = false;          // 是否已成功查询过VIP状态
    private boolean isAdReadyFlag = false;                // 广告SDK是否已初始化
    private boolean isAwaitingPayReturn = false;          // 是否从支付页面返回处于待刷新状态
    /**
     * Holds the previous getVipState result. -2 lies outside that method's range of -1 to 1, so
     * the first successful response is never treated as a status change.
     */
    private int priorVipStatus = -2;                      // 上次的VIP状态缓存,-2=初始未知
    private boolean hasAdFreeTabData = false;             // 是否已成功解析免广Tab数据
    /**
     * Timestamp used by isRecentQuery. It is static, so the one-second throttle applies across
     * every caller, not per activity.
     */
    private static long lastVipNotifyTime = 0;
    /**
     * Timestamp used by isRecentJump. It is shared the same way as lastVipNotifyTime and is
     * stamped on every call, including rejected ones.
     */
    private static long lastVipJumpTime = 0;
    /**
     * Both isRecentQuery and isRecentJump compare against this window, in milliseconds.
     */
    private static final long VIP_LIMIT_TIME = 1000;      // 防快速操作阈值:1秒

    // ========== VIP状态存储 ==========
    private ViewState userVipInfo;                        // 当前用户VIP信息(从VIP接口获取)
    /**
     * Registered with the user config in init, so that pay-page returns and quick-login results
     * reach queryVipInfo.
     */
    private com.nearme.play.sdk.AccountObserver.LoginState.ComponentBase tokenObserver;
    FloatingFrameAd mFrameAdWindow;
    /**
     * A single callback object shared by every queryVipInfo request. It is created in init, so it
     * is null until init has run.
     */
    private RequestCallback<Response<UserVipInfoRsp>> createSubTaskListener;
    private StatsStore.GameInfo mFrameGameParams;
    private StatsStore mPageInfo;

    // ========== 本地广播 ==========
    private BroadcastReceiver subTaskListener;            // 免广刷新广播接收器
    private LocalBroadcastManager mLocalBroadcastManager; // 本地广播管理器

    // 本地广播的action和extra键
    private String skipLoginTitle = "com.xgame.vip.local.action";
    private String skipLoginSummary = "vip_action_key";
    /**
     * Timestamp for isRecentAdNotification, which throttles refreshAccount calls to the ad SDK.
     */
    private static long lastAdNotificationTime;
    /**
     * Base delay in milliseconds. A busy toast is retried after 1x this (1000 ms), and the busy
     * flag clears after 3x plus 500 (3500 ms).
     */
    private final int flagResetDelay = 1000;
    /**
     * Set by markTabUpdate and consumed by the next successful VIP response, which then forces a
     * floating tab refresh even when the status did not change.
     */
    private boolean isFloatingIdentifiedVip = false;
    /**
     * Codes handled by mWelfareHandler: 1002 shows the expiry reminder window, 1000 clears the
     * toast-busy flag, and 1001 retries a deferred toast.
     */
    private final int msgUpdateVip = 1002;        // VIP过期提示消息
    private final int msgAppearToast = 1000;      // Toast状态重置消息

    private final int msgUpdateCard = 1001;       // 延时重试Toast消息
    /**
     * Main-looper handler created in init. showToast posts to it, so the isDialogShowing flag is
     * only read and written on the main thread.
     */
    private Handler mWelfareHandler;

    /**
     * 获取VipManager单例实例
     *
     * 使用双重检查锁定保证线程安全
     *
     * @return VipManager单例实例
     */
    public static VipManager getInstance() {
        // The first null check skips the lock once the instance exists. The second check inside
        // the lock stops two threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (VipManager.class) {
                if (null == instance) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化VipManager
     *
     * 功能：
     * 1. 初始化主线程Handler
     * 2. 设置VIP信息请求回调
     * 3. 注册账号观察者
     * 4. 初始化VIP SDK
     * 5. 注册免广刷新本地广播
     *
     * @param activity 当前Activity
     * @param pageInfo 页面信息存储
     * @param param 游戏信息
     */
    public void init(final Activity activity, StatsStore pageInfo, final StatsStore.GameInfo param){
        // 初始化Handler，用于处理UI线程的Toast显示和状态重置
        mWelfareHandler = new

        Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage (Message msg){
                // msgAppearToast ends the busy period of a shown toast. msgUpdateCard carries the
                // text of a toast that arrived while busy and hands it back to showToast, which
                // defers it again if the flag is still set.
                switch (msg.what) {
                    case msgAppearToast:
                        isDialogShowing = false;
                        break;
                    case msgUpdateCard:
                        Bundle bundle = msg.getData();
                        String summary = bundle.getString("content");
                        // The retried message is always passed as SHOW_TOAST, whatever type the
                        // deferred call originally had.
                        showToast(activity,summary,SHOW_TOAST);
                        break;
                    case msgUpdateVip:
                        showToast(activity,activity.getString(SdkResourceIds.string.vip_expire_reminder),SHOW_FRAME_WINDOW);
                        break;
                }
            }
        };

        // Kept for showToast, whose frame window reads the page's foreground state from it.
        mPageInfo = pageInfo;

        // Reused when a status change forces getFloatingFrameData to reload the floating tabs.
        mFrameGameParams = param;

        // 设置VIP信息请求回调，负责处理请求成功和失败
        createSubTaskListener = new

        RequestCallback() {

            @Override
            public void onTransactionSuccess ( int transactionId, int taskId, int resultCode, Object data){
                // The raw data is cast and passed on unchanged; handleVipInfoResponse performs
                // every validity check.
                handleVipInfoResponse(transactionId, taskId, resultCode, (Response) data);
            }

            @Override
            public void onTransactionFailed (int transactionId, int taskId, int resultCode, Object data){
                QGLog.logError(VIP_ACCOUNT_LOG_TAG, "query vip info:; FrameDataUpdateRequest; onTransactionFailed; " + (null == data ? "" : data.toString()));
            }

            public void handleVipInfoResponse ( int transactionId, int taskId, int resultCode, Response < UserVipInfoRsp > response){
                // Each failed check goes through onTransactionFailed with a reason, so every
                // failure is logged the same way. None of these paths sets hasQueriedOnceEver, so
                // a later queryVipInfo can retry.
                if (200 != resultCode) {
                    onTransactionFailed(transactionId, taskId, resultCode, "request code is not 200");
                    return;
                }
                if (null == response) {
                    onTransactionFailed(transactionId, taskId, resultCode, "response is null");
                    return;
                }
                if (!ResponseCode.SUCCESS.getCode().equals(response.getCode())) {
                    onTransactionFailed(transactionId, taskId, resultCode, "response code is not success, current is " + response.getCode() + " , msg is " + response.getMsg());
                    return;
                }
                UserVipInfoRsp body = response.getData();
                if (null == body) {
                    onTransactionFailed(transactionId, taskId, resultCode, "response data is null");
                    return;
                }
                Log.w(VIP_ACCOUNT_LOG_TAG, "query vip info: onTransactionSuccess; " + body.toString());
                // A new ViewState is built on each success. The fields are mapped as follows:
                // enabled is the VIP flag, selected is the record flag, subtitle and content are
                // the start and expire times, and visible is the soon-expire flag. link receives
                // the account id later.
                userVipInfo = new ViewState();
                userVipInfo.setEnabled(body.getVip());
                userVipInfo.setTitle(body.getVipIcon());
                userVipInfo.setSelected(body.getShowBlackArticle());
                userVipInfo.setSubtitle(body.getStartTime());
                userVipInfo.setContent(body.getExpireTime());
                userVipInfo.setVisible(body.getSoonExpireVip());
                // From here on, queryVipInfo returns early until resetQueried clears this flag.
                hasQueriedOnceEver = true;

                // 获取账号标识后，通知广告SDK当前VIP状态
                OTokenManager.getInstance(activity.getApplicationContext()).fetchAccountId(new OTokenManager.StringCallback() {
                    @Override
                    public void onResult(String openId) {
                        userVipInfo.setLink(openId);
                        notifyAdSdkVipInfo();
                    }
                });

                // VIP用户：请求免广Tab数据并初始化悬浮管理器
                if (Boolean.TRUE.equals(userVipInfo.getEnabled())) {
                    // The ad-free tab data is requested on each VIP success until one parse
                    // succeeds and sets hasAdFreeTabData.
                    if (!hasAdFreeTabData) {
                        requestFrameAdFree(param);
                    }
                    if (!FloatingManager.getInstance().isInitialized()) {
                        Log.w(VIP_ACCOUNT_LOG_TAG, " floating has not init.");
                        FloatingManager.getInstance().initForVip(activity, param);
                    }
                }
                // userVipInfo is non-null at this point, so refreshUi updates the floating view
                // directly instead of querying again.
                refreshUi(activity);
                // && binds tighter than ||, so the condition reads: the status changed from a
                // known value, or a tab update was marked. For example, prior -2 then 1 gives no
                // refresh unless marked, while prior 0 then 1 refreshes.
                if (getVipState() != priorVipStatus && -2 != priorVipStatus || isFloatingIdentifiedVip) {
                    Log.w(VIP_ACCOUNT_LOG_TAG, " request update tab");
                    isFloatingIdentifiedVip = false;
                    FloatingManager.getInstance().getAndSetUserInfo(activity);
                    FloatingManager.getInstance().getFloatingFrameData(activity, mFrameGameParams, true);
                }
                // Stored only after the comparison above, so the next response compares against
                // this one.
                priorVipStatus = getVipState();

                // 处理VIP状态的Toast提示
                // 1. VIP用户：保存过期时间，每天提示一次
                // 2. 非VIP用户：过期3天内提示一次
                ThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (Boolean.TRUE.equals(userVipInfo.getEnabled())) {
                            if (!TextUtils.isEmpty(userVipInfo.getContent())) {
                                // The saved expire time is what the non-VIP branch reads later, so
                                // a user whose VIP lapses can still be reminded.
                                VipAdFreeCache.saveUserExpireTime(activity.getApplicationContext(), userVipInfo.getContent());
                            }
                            // The day flag limits the VIP-active toast to once per day.
                            if (!VipAdFreeCache.isTodayShowIsVipToast(activity.getApplicationContext())) {
                                showToast(activity, activity.getString(SdkResourceIds.string.vip_active_toast), SHOW_TOAST);
                                VipAdFreeCache.updateShowIsVipToastDay(activity.getApplicationContext());
                            }
                        } else if (Boolean.FALSE.equals(userVipInfo.getEnabled())) {
                            String expireTime = VipAdFreeCache.getUserExpireTime(activity.getApplicationContext());
                            if (TextUtils.isEmpty(expireTime)) {
                                Log.w(VIP_ACCOUNT_LOG_TAG, "handle not vip toast, expireTime null ");
                                return;
                            }
                            // Today is formatted and parsed back with the same pattern, so both
                            // dates fall at midnight and the difference counts whole days.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            String currentTime = sdf.format(new Date());
                            try {
                                Date curDate = sdf.parse(currentTime);
                                Date expireDate = sdf.parse(expireTime);
                                // For an expire date three days before today, res is 3 and the
                                // reminder qualifies. At four days it is 4 and the reminder is
                                // skipped. A future expire date gives a negative value, which also
                                // passes the check.
                                long res = (curDate.getTime() - expireDate.getTime()) / (1000 * 60 * 60 * 24);
                                Log.w(VIP_ACCOUNT_LOG_TAG, "handle not vip toast day num = " + res);
                                if (res <= 3 && !VipAdFreeCache.isTodayShowNotVipToast(activity.getApplicationContext())) {
                                    // The reminder window appears two seconds later through
                                    // msgUpdateVip, and the day is recorded at once so it is not
                                    // scheduled twice.
                                    mWelfareHandler.sendEmptyMessageDelayed(msgUpdateVip, 2000);
                                    VipAdFreeCache.updateShowNotVipToastDay(activity.getApplicationContext());
                                }
                            } catch (Exception e) {
                                QGLog.logError(VIP_ACCOUNT_LOG_TAG, "handle not vip toast e=  " + e.toString());
                            }
                        }
                    }
                });
            }
        };

        // 注册账号观察者：从支付页返回或快速登录结束时重新查询VIP信息
        tokenObserver = new com.nearme.play.sdk.AccountObserver.LoginState.ComponentBase() {
            @Override
            public void onResume() {
                // The flag is armed by jumpToVipPage when it opens the pay page. That call also
                // cleared hasQueriedOnceEver, so this re-query reaches the network and runs only
                // once per jump.
                if (isAwaitingPayReturn) {
                    String token = AccountStats.getInstance().getToken();
                    Log.w(VIP_ACCOUNT_LOG_TAG, "on resume from pay page.");
                    VipManager.getInstance().queryVipInfo(activity, token);
                    isAwaitingPayReturn = false;
                }
            }

            @Override
            public void onQuickLoginEnd(boolean result, String token) {
                QGLog.logDebug(VIP_ACCOUNT_LOG_TAG, " on quick login end. "+result);
                // A re-query is requested whatever the login result. queryVipInfo drops the call
                // if the token is empty.
                VipManager.getInstance().queryVipInfo(activity, token);
            }
        };
        // Without this registration, neither callback above would ever fire.
        InstantGameSdk.getUserConfig().addObserver(tokenObserver);

        // 初始化VIP SDK
        initVipSdk(activity.getApplicationContext());
        // 注册免广刷新本地广播监听器
        if (null != mLocalBroadcastManager && null != subTaskListener) {
            mLocalBroadcastManager.unregisterReceiver(subTaskListener);
        }
        subTaskListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the value 1000, which is what sendUpdateAdFreeMessage puts in the extra,
                // marks the floating view as refreshing. A missing extra reads as 0 and is
                // ignored.
                int curAction = intent.getIntExtra(skipLoginSummary, 0);
                Log.w(VIP_ACCOUNT_LOG_TAG, "lb receive " + curAction);
                if (1000 == curAction) {
                    FloatingManager.getInstance().setRefreshing(true);
                }
            }
        };
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        mLocalBroadcastManager.unregisterReceiver(subTaskListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction(skipLoginTitle);
        mLocalBroadcastManager.registerReceiver(subTaskListener, filter);
    }

    /**
     * The timestamp is updated on every call, including rejected ones. With calls at 0, 600 and
     * 1200 ms, both later calls are rejected, because each is measured from the call before it.
     */
    private static boolean isRecentAdNotification() {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - lastAdNotificationTime;
        lastAdNotificationTime = currentTimeMillis;
        return elapsed < 1000;
    }

    /**
     * 广告SDK初始化成功后调用
     *
     * 标记广告SDK已就绪，并通知广告SDK当前VIP状态
     */
    public void onAdSdkInitSuccess() {
        Log.w(VIP_ACCOUNT_LOG_TAG, "doInitAd;  adManager onSuccess");
        // The ad SDK can become ready before or after the VIP response. Whichever happens second
        // actually sends the status, subject to the one-second throttle.
        isAdReadyFlag = true;
        notifyAdSdkVipInfo();
    }

    /**
     * 通知广告SDK用户VIP信息
     *
     * 将当前用户的VIP状态通知给广告SDK，让广告SDK处理免广逻辑
     */
    private void notifyAdSdkVipInfo(){
        if(!isAdReadyFlag){
            Log.w(VIP_ACCOUNT_LOG_TAG, "mob ad is not init. ");
            return;
        }
        if(userVipInfo == null){
            Log.w(VIP_ACCOUNT_LOG_TAG,"notify ad sdk, xgame vip info is null. ");
            return;
        }
        if(isRecentAdNotification()){
            Log.w(VIP_ACCOUNT_LOG_TAG,"notify ad vip info too often. ");
            return;
        }
        QGLog.logDebug(VIP_ACCOUNT_LOG_TAG,"notify ad vip info,  query key = "+userVipInfo.getLink());
        Log.w(VIP_ACCOUNT_LOG_TAG,"notify ad vip info,  is vip = "+userVipInfo.getEnabled());
        // 根据VIP状态映射到广告SDK的VIP状态枚举
        InitParams.Builder.VIPStatus vipStatusEnum = InitParams.Builder.VIPStatus.UNKNOWN;
        if(userVipInfo.getEnabled() != null) {
            vipStatusEnum = userVipInfo.getEnabled() ? InitParams.Builder.VIPStatus.VIP_ENABLE : InitParams.Builder.VIPStatus.VIP_DISABLE;
        }
        QGMobAdManager.getInstance().refreshAccount(userVipInfo.getLink(), vipStatusEnum);
    }

    /**
     * 查询VIP信息
     *
     * @param activity Activity
     * @param gameParam 平台token
     */
    public void queryVipInfo(final Activity activity, final String gameParam) {
        // Without a platform token nothing is requested and no throttle time is stamped.
        if(TextUtils.isEmpty(gameParam)){
            QGLog.logError(VIP_ACCOUNT_LOG_TAG, "platform token is empty. ");
            return;
        }
        // 防止短时间内重复查询VIP信息
        if(isRecentQuery()){
            QGLog.logDebug(VIP_ACCOUNT_LOG_TAG,"query vip info too often");
            return;
        }
        // 已查询成功则直接返回
        if(hasQueriedOnceEver){
            QGLog.logDebug(VIP_ACCOUNT_LOG_TAG,"query vip info is complete.");
            return;
        }
        // The token appears in the log only in its AesUtil-encrypted form.
        Log.w(VIP_ACCOUNT_LOG_TAG,"query vip info, param = " + AesUtil.encrypt(gameParam));
        UserVipInfoRequest request = new UserVipInfoRequest(gameParam);
        // The result arrives in createSubTaskListener, which fills userVipInfo and drives every UI
        // update that follows.
        request.request(createSubTaskListener);
    }

    /**
     * 更新VIP信息中的即将过期标记
     *
     * 标记为true时刷新悬浮窗的VIP入口
     *
     * @param activity Activity
     * @param isAutoRenew 新的标记值
     */
    public void onAutoRenewChanged(Activity activity,Boolean isAutoRenew){
        // Does nothing before the first successful query. A false or null value is stored without
        // refreshing; only true refreshes the floating VIP entry.
        if(null != userVipInfo){
            userVipInfo.setVisible(isAutoRenew);
            if(null == isAutoRenew || !isAutoRenew){
                return;
            }
            refreshFloatingVip(activity);
        }
    }

    /**
     * 检查1秒内是否有跳转操作
     *
     * 防止用户快速连续点击VIP入口导致重复跳转
     *
     * @return true表示1秒内有跳转操作
     */
    public static boolean isRecentJump() {
        // Every call stamps the time. A click 0.5 s after the previous one returns true and also
        // pushes the window forward.
        long now = System.currentTimeMillis();
        boolean res = (now - lastVipJumpTime < VIP_LIMIT_TIME);
        lastVipJumpTime = now;
        return res;
    }

    /**
     * 检查1秒内是否有查询VIP信息
     *
     * 防止短时间内重复查询VIP接口
     *
     * @return true表示1秒内有查询操作
     */
    public static boolean isRecentQuery() {
        long now = System.currentTimeMillis();
        boolean res = (now - lastVipNotifyTime < VIP_LIMIT_TIME);
        lastVipNotifyTime = now;
        return res;
    }

    /**
     * 重置VIP查询完成标志，使下次查询重新请求接口
     */
    public void resetQueried() {
        // The next queryVipInfo that gets past the throttle will request the network again.
        hasQueriedOnceEver = false;
    }

    /**
     * 刷新悬浮窗中的VIP状态
     *
     * VIP信息为空时重新查询VIP信息
     *
     * @param activityWeakReference Activity
     */
    public void refreshUi(final Activity activityWeakReference) {
        String token = AccountStats.getInstance().getToken();
        // With no VIP info yet, this starts a query. A successful response calls refreshUi again
        // with the info filled in, which reaches the floating-view update below.
        if(userVipInfo == null){
            QGLog.logError(VIP_ACCOUNT_LOG_TAG, "update ui, xgame vip info is null. ");
            queryVipInfo(activityWeakReference, token);
            return;
        }
        FloatingViewManager floatingView = FloatingViewManager.getInstance();
        floatingView.updateVipStatus(activityWeakReference,userVipInfo);
        // The listener is set again on every refresh. A click passes the floating view's own VIP
        // flag and always marks the jump as not from a video ad.
        floatingView.setOnVipEntryClickListener(new FloatingView.VipEntryClickListener() {
            @Override
            public void onVipEntryClick(boolean isVip) {
                jumpToVipPage(activityWeakReference, isVip, false);
            }
        });
    }

    /**
     * 刷新悬浮窗VIP入口
     *
     * @param activityWeakReference Activity
     */
    public void refreshFloatingVip(final Activity activityWeakReference){
        FloatingViewManager.getInstance().updateVipEntry(activityWeakReference,userVipInfo);
    }

    /**
     * 跳转到VIP页面
     *
     * VIP用户跳转VIP首页，非VIP用户跳转VIP支付页面，优先使用远程配置的链接
     *
     * @param activityWeakReference Activity
     * @param isVip 是否已开通VIP
     * @param isVideoType 是否为视频广告入口
     */
    public void jumpToVipPage(final Activity activityWeakReference,final boolean isVip,final boolean isVideoType){
        // 防止快速点击，1秒内只能跳转一次
        if(!isRecentJump()){
            // The package name picks both the deep-link host and the config keys below, so each
            // host app uses its own pair of links.
            // the member pages are on the "vip.web.url" server, whose pages the VIP SDK trusts
            String web = Uri.encode(KeyguardHelper.UrlStrings.WEB);
            // The host of the deep link depends on whether the app's package matches one specific
            // name. original is the VIP home page, used for VIP users when no link is configured.
            String original = "com.heytap.xgame".equals(AppContextHolder.getAppContext().getPackageName())? "ucvip://vip.xgame.com?html=" + web + "vip%2Fvip_index.html%3FisHideToolbar%3Dtrue%26fromAppIndex%3Dtrue%26firstCard%3Dmini_game_vip" : "ucvip://vip.instant.com?html=" + web + "vip%2Fvip_index.html%3FisHideToolbar%3Dtrue%26fromAppIndex%3Dtrue%26firstCard%3Dmini_game_vip";
            // The pay page is the default target and is kept for non-VIP users when no configured
            // link exists.
            String url = "com.heytap.xgame".equals(AppContextHolder.getAppContext().getPackageName())? "ucvip://vip.xgame.com?html=" + web + "vip%2Fvip_pay.html%3FisGradualToolbar%3Dtrue%26isTranslucentBar%3Dtrue%26isHideToolbar%3Dfalse%26firstScreen%3DMINI_GAME_VIP%26sourceId%3D%26sourcePage%3D":"ucvip://vip.instant.com?html=" + web + "vip%2Fvip_pay.html%3FisGradualToolbar%3Dtrue%26isTranslucentBar%3Dtrue%26isHideToolbar%3Dfalse%26firstScreen%3DMINI_GAME_VIP%26sourceId%3D%26sourcePage%3D";
            String keyY = "com.heytap.xgame".equals(AppContextHolder.getAppContext().getPackageName()) ?  "xgame_vip_entry_key_yes" : "instant_vip_entry_key_yes";
            String keyN = "com.heytap.xgame".equals(AppContextHolder.getAppContext().getPackageName()) ?  "xgame_vip_entry_key_no" : "instant_vip_entry_key_no";
            // A non-empty configured link always wins, for both cases. For example, a VIP user
            // with no configured link gets original, and a non-VIP user with no configured link
            // keeps the pay url.
            String url2 = EngineConfigManager.getInstance().getVipEntryJumpLink(isVip?keyY:keyN);
            if(!TextUtils.isEmpty(url2)){
                url = url2;
            } else if (isVip) {
                url = original;
            }
            StringBuilder builder = new StringBuilder(url);

            // 视频广告入口与浮标入口使用不同的来源参数
            if(isVideoType){
                // The source marker is appended to whichever link was chosen, configured links
                // included, in the same percent-encoded form as the preceding text.
                builder.append("%26source%3Dminigame_videoad");
            }else {
                builder.append("%26source%3Dminigame_fubiao");
            }

            Uri uri = Uri.parse(builder.toString());

            QGLog.logDebug(VIP_ACCOUNT_LOG_TAG, " jump deep link = " + uri);
            VIPAgent.startLinkActivity(activityWeakReference,uri);

            // 跳转支付页面时标记待返回状态，并重置查询标志以便返回后重新查询VIP状态
            if(!isVip){
                isAwaitingPayReturn = true;
                resetQueried();
            }
            // The click is reported only for jumps that pass the one-second throttle.
            FloatingReporter.reportVipEntryClick(activityWeakReference);
        }
    }

    /**
     * 获取当前VIP状态
     *
     * 用于判断VIP状态变化,VIP状态变化时重新拉取Tab数据。
     *
     * @return VIP状态码:
     *         -1 = 无VIP信息或无VIP记录,
     *          0 = 非VIP,
     *          1 = VIP
     */
    public int getVipState() {
        // A missing record flag or a null VIP flag gives -1. For example, enabled true with
        // selected false returns -1, not 1.
        if(null == userVipInfo || !userVipInfo.getSelected() || null == userVipInfo.getEnabled()){
            return -1;
        }else{
            return userVipInfo.getEnabled() ? 1 : 0;
        }
    }

    /**
     * 检查用户是否有VIP记录
     *
     * @return true表示用户是VIP或有VIP记录
     */
    public boolean hasVipRecord(){
        // True for a current VIP, or for a non-VIP user whose record flag is set.
        return userVipInfo != null && (Boolean.TRUE.equals(userVipInfo.getEnabled()) || userVipInfo.getSelected());
    }

    /**
     * 检查用户是否为VIP
     *
     * @return true表示VIP已开通,false表示未开通
     */
    public boolean isVip(){
        return userVipInfo != null && Boolean.TRUE.equals(userVipInfo.getEnabled());
    }

    /**
     * 标记下次查询VIP信息成功后需要更新悬浮窗Tab数据
     */
    public synchronized void markTabUpdate(){
        // The flag is read and cleared in the next successful VIP response.
        isFloatingIdentifiedVip = true;
    }

    /**
     * 按配置决定是否发送免广刷新的本地广播
     *
     * @param gameId 游戏标识
     */
    public void sendUpdateAdFreeMessage(int gameId) {
        // The game id is checked as a string against the configured whitelist. Games not in it
        // send nothing.
        boolean needUpdate = EngineConfigManager.getInstance().isInVipExerciseWhiteList(String.valueOf(gameId));
        Log.w(VIP_ACCOUNT_LOG_TAG, " send udate ad free msg , " + needUpdate);
        if (needUpdate) {
            Intent intent = new Intent();
            intent.setAction(skipLoginTitle);
            intent.putExtra(skipLoginSummary, 1000);
            // LocalBroadcastManager delivers this to the receiver registered in init, which sets
            // the floating view to refreshing.
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

    /*********************************************** VIP SDK 相关 start ***********************************************/

    public void initVipSdk(Context application) {
        // Any exception while building is logged and swallowed, so init continues even if the VIP
        // SDK did not start.
        try {
            long start = System.currentTimeMillis();
            VIPAgent.Builder builder = new VIPAgent.Builder(application);
            // Of the dispatchers given to the SDK, only statistics forwards anything; image
            // loading, instant start, app opening, communication and MBA are all no-ops.
            builder.setAppCode("")
                    .setImageLoadDispatcher(new NoopImageLoader())//图片加载
                    .setStatisticsDispatcher(new StatisticsDispatcher())//数据上报
                    .setInstantDispatcher(new NoopInstantDispatcher())
                    .setOapsDispatcher(new NoopOapsDispatcher())
                    .setCommunicationDispatcher(new NoopCommunicationDispatcher())
                    .setVipMBADispatcher(new NoopVipMbaDispatcher())
                    .build();

            QGLog.logDebug(VIP_ACCOUNT_LOG_TAG,"init vip sdk success, cost time = "+(System.currentTimeMillis() - start));
        } catch (Exception e) {
            QGLog.logError(VIP_ACCOUNT_LOG_TAG,"init vip sdk e = " + e.toString());
        }
    }

    // 图片加载未实现，所有方法为空
    private class NoopImageLoader implements IImageLoad {
        @Override
        public void loadView(Activity activity, String url, int width, int height, ImageView imageView, int assetId) {

        }

        @Override
        public void loadView(Activity activity, String url, int width, int height, ImageView imageView) {

        }

        @Override
        public void loadView(Context context, String url, int width, Drawable drawable, ImageView imageView) {

        }

        @Override
        public void loadView(Context context, String url, int width, ImageView imageView) {

        }

        @Override
        public void loadView(Context context, String url, int width, int height, ImageView imageView) {

        }

        @Override
        public void loadView(Context context, String url, int width, int height, ImageView imageView, int assetId) {

        }

        @Override
        public void loadView(Context context, String url, TextView textView) {

        }

        @Override
        public void loadLister(Context context, String url, ImageLoadCallback callback) {

        }

        @Override
        public <T> void setCircularImage(ImageView imageView, T model, boolean placeholder, int drawableId) {

        }

        @Override
        public void resume(Context context) {

        }

        @Override
        public void pause(Context context) {

        }
    }

    private class StatisticsDispatcher implements UCIStatisticsDispatcher {
        /**
         * 将VIP SDK的统计事件转发给NearMeStatistics
         */
        @Override
        public void onStatistics(String sID, String categoryID, String eventID, Map<String, String> map) {
            try{
                QGLog.logDebug(VIP_ACCOUNT_LOG_TAG,"sID= "+sID+" , categoryID = "+categoryID
                        +", eventID = "+eventID+", hashMap"+(map == null?"":map.toString()));
                // sID is parsed as an integer. A non-numeric id throws NumberFormatException,
                // which the catch logs, and the event is dropped.
                NearMeStatistics.onCommon(AppContextHolder.getAppContext(), Integer.parseInt(sID), categoryID, eventID, map);
            }catch (Exception e){
                QGLog.logError(VIP_ACCOUNT_LOG_TAG, " on statistiss e = " + e.toString());
            }
        }
    }

    /**
     * Requests from the VIP SDK to start an instant app are ignored.
     */
    private class NoopInstantDispatcher implements UCIInstantDispatcher {
        @Override
        public void startInstant(Context context, String pkg, String bizId) {
        }
    }

    /**
     * Requests from the VIP SDK to open an app this way are ignored.
     */
    private class NoopOapsDispatcher implements UCIOapsDispatcher {
        @Override
        public void openByOaps(Context context, String pkg) {
        }
    }

    private class NoopCommunicationDispatcher implements IVipCommunicationDispatcher {

        @Override
        public void call(String method, JSONObject params, IVipCommunicationCallback callback) {

        }
    }

    private class NoopVipMbaDispatcher implements com.heytap.vip.dispatcher.IVipMBADispatcher {

        /**
         * 不处理，始终返回false
         */
        @Override
        public boolean dispatch(Context context, String skuTemplateNo) {
            return false;
        }
    }
    /*********************************************** VIP SDK 相关 end ***********************************************/

    /*********************************************** 广告免广次数 start ***********************************************/
    public void handleAdFreeExposed(final Activity activity, final String methodName) {
        // The method name is classified on a background thread because the cache lookup and the
        // counter update run there.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                QGLog.logDebug(VIP_ACCOUNT_LOG_TAG, " handle vip ad free exposed, method = " + methodName);
                // 1：原生广告曝光  0：激励视频广告曝光
                int adType = -1;
                // Native ad shows map to cache type 1 and rewarded video to type 0, the same type
                // codes notifyAdFreeExercise uses.
                if ("onAdShow".equals(methodName) || "reportNativeAdShow".equals(methodName)) {
                    adType = 1;
                } else if ("showRewardVideoAd".equals(methodName)) {
                    adType = 0;
                } else {
                    QGLog.logDebug(VIP_ACCOUNT_LOG_TAG, " handle vip ad free exposed,method not handled.");
                    return;
                }
                FloatingItem floatingItem = VipAdFreeCache.getAdFreeCache(activity.getApplication(), adType);
                if (null == floatingItem) {
                    QGLog.logError(VIP_ACCOUNT_LOG_TAG, " handle vip ad free exposed floatingFrameAdFree null");
                    return;
                }
                // getIndex holds the remaining ad-free count. The used-up notice is only
                // considered once it has reached exactly zero.
                int remainCount = floatingItem.getIndex();
                if (0 != remainCount) {
                    QGLog.logDebug(VIP_ACCOUNT_LOG_TAG, " handle vip ad free exposed, but have remainCount " + remainCount);
                    return;
                }
                String adStr = "";
                String keyAdOutTime = "";
                if (0 == adType) {
                    adStr = activity.getString(SdkResourceIds.string.ad_type_video);
                    keyAdOutTime = "video";
                } else if (1 == adType) {
                    adStr = activity.getString(SdkResourceIds.string.ad_type_card);
                    keyAdOutTime = "splash_card";
                }

                // 免广次数用尽后最多提示5次
                int adOutTime = VipAdFreeCache.getAdOutTime(activity.getApplicationContext(), keyAdOutTime);
                Log.w(VIP_ACCOUNT_LOG_TAG, " ready to notify if ad free out " + keyAdOutTime + "-" + adOutTime);
                // A separate counter is kept for each ad kind. A stored 4 shows the notice and
                // saves 5; from 5 on, the notice stays silent.
                if (adOutTime < 5) {
                    String adFreeOutStr = String.format(activity.getString(SdkResourceIds.string.ad_free_used_up_format), adStr);
                    showToast(activity, adFreeOutStr, SHOW_TOAST);
                    VipAdFreeCache.updateAdOutTime(activity.getApplicationContext(), keyAdOutTime, adOutTime + 1);
                }
            }
        });
    }

    public void notifyAdFreeExercise(final Activity activity, final int type) {
        // Type 5 maps to video (key 0) and types 3 and 4 map to cards (key 1). Any other type
        // leaves key -1 and an empty label.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // 5：视频广告，3和4：卡片类广告
                String adStr = "";
                int adType = -1;
                if (5 == type) {
                    adStr = activity.getString(SdkResourceIds.string.ad_type_video);
                    adType = 0;
                } else if (4 == type || 3 == type) {
                    adStr = activity.getString(SdkResourceIds.string.ad_type_card);
                    adType = 1;
                }
                FloatingItem floatingItem = VipAdFreeCache.getAdFreeCache(activity.getApplicationContext(), adType);
                if (null == floatingItem) {
                    QGLog.logError(VIP_ACCOUNT_LOG_TAG, " handle vip ad free exercise floatingFrameAdFree null");
                    return;
                }
                // getType holds the total ad-free count and getIndex the remaining count before
                // this use.
                int adCount = floatingItem.getType();
                int remainCount = floatingItem.getIndex();
                Log.d(VIP_ACCOUNT_LOG_TAG, " handle vip ad free exercise remain count  = " + remainCount + " , total count = " + adCount + ", ad type = " + type + ", keyType = " + adType);
                // index becomes the remaining count after this use. For a total of 20 with 11
                // remaining: index is 10, and 2*10 equals 20, so the half-way notice reports 10
                // used and 10 left.
                int index = remainCount - 1;
                int retryTotalTimes = adCount - index;
                String adFreeRemainTips = "";
                if (2 * index == adCount) {
                    adFreeRemainTips = String.format(activity.getString(SdkResourceIds.string.ad_free_remain_format), adStr, retryTotalTimes, index);
                } else if (11 == remainCount) {
                    retryTotalTimes = adCount - 10;
                    index = 10;
                    adFreeRemainTips = String.format(activity.getString(SdkResourceIds.string.ad_free_remain_format), adStr, retryTotalTimes, index);
                } else if (6 == remainCount) {
                    retryTotalTimes = adCount - 5;
                    index = 5;
                    adFreeRemainTips = String.format(activity.getString(SdkResourceIds.string.ad_free_remain_format), adStr, retryTotalTimes, index);
                } else if (1 == remainCount) {
                    adFreeRemainTips = String.format(activity.getString(SdkResourceIds.string.ad_free_used_up_format), adStr);
                }
                // The decremented count is saved on every use, even when no notice is shown. It is
                // the value handleAdFreeExposed later reads as zero.
                floatingItem.setIndex(index);
                VipAdFreeCache.saveAdFreeCache(activity.getApplicationContext(), adType, floatingItem);
                if (!TextUtils.isEmpty(adFreeRemainTips)) {
                    showToast(activity, adFreeRemainTips, SHOW_TOAST);
                }
            }
        });
    }

    /*********************************************** 广告免广次数 end ***********************************************/
    /*********************************************** 免广提示 start ***********************************************/

    private static final int SHOW_TOAST = 0;
    /**
     * Type codes for showToast: 0 shows a system toast, and 1 shows the reminder window with a
     * link to the VIP page.
     */
    private static final int SHOW_FRAME_WINDOW = 1;
    /**
     * Set while a toast is on screen. Only a toast sets it; a frame window does not block later
     * toasts.
     */
    private boolean isDialogShowing = false;


    public void showToast(final Activity activity, final String message, final int type) {
        // The handler is created in init. Before init, every message is dropped with an error log.
        if(null == mWelfareHandler){
            QGLog.logError(VIP_ACCOUNT_LOG_TAG, "show AdFree Toast handler null");
            return;
        }
        // Posting to the main-looper handler lets callers on background threads use this method.
        mWelfareHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDialogShowing) {
                    if (SHOW_TOAST == type) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        isDialogShowing = true;
                        // 3.5秒后恢复Toast状态
                        mWelfareHandler.sendEmptyMessageDelayed(msgAppearToast, flagResetDelay * 3 + 500);
                        Log.w(VIP_ACCOUNT_LOG_TAG, "do show toast :" + message);
                    } else if (SHOW_FRAME_WINDOW == type) {
                        // The previous window is dismissed first, so at most one reminder window
                        // is on screen.
                        if (null != mFrameAdWindow) {
                            mFrameAdWindow.dismiss();
                        }
                        mFrameAdWindow = FloatingFrameAd.create(activity.getWindow(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QGLog.logDebug(VIP_ACCOUNT_LOG_TAG, " on left click");
                                mFrameAdWindow.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QGLog.logDebug(VIP_ACCOUNT_LOG_TAG, " on right click");
                                // The right button jumps using the current VIP flag, so a non-VIP
                                // user lands on the pay page and arms the re-query.
                                jumpToVipPage(activity,Boolean.TRUE.equals(userVipInfo.getEnabled()), false);
                            }
                        });
                        mFrameAdWindow.show(activity, mPageInfo.isForeground(), 6000);
                    }
                } else {
                    // While a toast is showing, the message is re-sent as msgUpdateCard after
                    // flagResetDelay, and this repeats until the busy flag clears.
                    Message msg = mWelfareHandler.obtainMessage();
                    msg.what = msgUpdateCard;
                    Bundle bundle = new Bundle();
                    bundle.putString("content", message);
                    msg.setData(bundle);
                    mWelfareHandler.sendMessageDelayed(msg, flagResetDelay); // 延时1秒后重试
                    Log.w(VIP_ACCOUNT_LOG_TAG, "toast already showing, cur toast delay 1 S, content = " + message);
                }
            }
        });
    }

    private void requestFrameAdFree(StatsStore.GameInfo info) {
        try {
            // The ad-free tab is requested for the game id under the current account token.
            String appId = info.getGameId();
            String userToken = AccountStats.getInstance().getToken();
            PageCardRequest request = new PageCardRequest(appId, userToken);

            request.request(new RequestCallback() {
                @Override
                public void onTransactionSuccess(int transactionId, int taskId, int resultCode, Object data) {
                    handleFrameDataResponse(transactionId, taskId, resultCode, (com.heytap.instant.game.web.proto.common.Response) data);
                }

                @Override
                public void onTransactionFailed(int transactionId, int taskId, int resultCode, Object data) {
                    QGLog.logError(VIP_ACCOUNT_LOG_TAG, "request Frame AdFree Data " + (null == data ? "" : data.toString()));
                }

                public void handleFrameDataResponse(int transactionId, int taskId, int resultCode, com.heytap.instant.game.web.proto.common.Response<PageDto<BaseCardDto>> response) {
                    // Uses the same validation chain as the VIP response. Each failure is only
                    // logged, leaving hasAdFreeTabData false so the next VIP success retries.
                    if (200 != resultCode) {
                        onTransactionFailed(transactionId, taskId, resultCode, "request code is not 200");
                        return;
                    }
                    if (null == response) {
                        onTransactionFailed(transactionId, taskId, resultCode, "response is null");
                        return;
                    }
                    if (!ResponseCode.SUCCESS.getCode().equals(response.getCode())) {
                        onTransactionFailed(transactionId, taskId, resultCode, "response code is not success, current is " + response.getCode() + " , msg is " + response.getMsg());
                        return;
                    }
                    PageDto<BaseCardDto> body = response.getData();
                    if (null == body) {
                        onTransactionFailed(transactionId, taskId, resultCode, "response data is null");
                        return;
                    }
                    // Every tab of every tab card is scanned. Each type-3 tab that is a voucher
                    // tab is parsed, and any one success sets hasAdFreeTabData.
                    List<BaseCardDto> cardDtoList = body.getCardDtos();
                    if (null != cardDtoList) {
                        int listSize = cardDtoList.size();
                        for (int cardIndex = 0; cardIndex < listSize; cardIndex++) {
                            BaseCardDto cardDto = cardDtoList.get(cardIndex);
                            if (cardDto instanceof BuoyTabCardDto) {
                                BuoyTabCardDto tabCardDto = (BuoyTabCardDto) cardDto;
                                List tabDtoList = tabCardDto.getBuoyTabDtos();
                                if (null != tabDtoList) {
                                    int tabListSize = tabDtoList.size();
                                    for (int tabIndex = 0; tabIndex < tabListSize; tabIndex++) {
                                        BaseBuoyTabDto tabDto = (BaseBuoyTabDto) tabDtoList.get(tabIndex);
                                        // 3：免广告券Tab
                                        if (3 == tabDto.getTabType()) {
                                            if ((tabDto instanceof BuoyAdvertisingVoucherTabDto)) {
                                                Log.w(VIP_ACCOUNT_LOG_TAG, "request Frame AdFree Data, begin to parse ad free tab dto. ");
                                                BuoyAdvertisingVoucherTabDto adFreeTabDto = (BuoyAdvertisingVoucherTabDto) tabDto;
                                                boolean parseSuccess = new AdVoucherTabTransformer<>().parse(adFreeTabDto);
                                                if (parseSuccess) {
                                                    hasAdFreeTabData = true;
                                                }
                                                Log.w(VIP_ACCOUNT_LOG_TAG, " get frame tab adfree data\uff0c result = " + parseSuccess);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request is logged, and the flag stays
            // false, so a later VIP success asks again.
            QGLog.logError(VIP_ACCOUNT_LOG_TAG, "request frame data e = " + e.toString());
        }
    }
    /*********************************************** 免广提示 end ***********************************************/
}
