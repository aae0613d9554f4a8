/*
 * Attaches a floating panel to a game activity once several show gates pass, then fills it with
 * account info, reminder styles and card data fetched over the network. Control starts in init. It
 * waits for the current splash ad to end, then runs showIfAllowed through three gates in order:
 * the landscape sidebar check, the "gfv" intent or preference flag, and a per-game allow list kept
 * in preferences. Only then does startFloatingView post the view onto the main thread. After the
 * view is added, bar clicks lead either to the guide or to refreshFloatingData, which ends in
 * getFloatingFrameData. The singleton's boolean flags and the "gsp_fv_cg" preferences file are the
 * state that every step reads and writes.
 */
package app.instant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.heytap.game.instant.platform.proto.response.BuoyVoucherDisplayRsp;
import com.heytap.game.instant.platform.proto.response.KebiVoucherInfo;
import com.heytap.game.instant.platform.proto.response.QueryUserVoucherPageRsp;
import com.heytap.instant.game.web.proto.card.BaseBuoyTabDto;
import com.heytap.instant.game.web.proto.card.BaseCardDto;
import com.heytap.instant.game.web.proto.card.BuoyAdvertisingVoucherTabDto;
import com.heytap.instant.game.web.proto.card.BuoyGameInformationTabDto;
import com.heytap.instant.game.web.proto.card.BuoyTabCardDto;
import com.heytap.instant.game.web.proto.card.BuoyVoucherTabDto;
import com.heytap.instant.game.web.proto.card.PageDto;
import com.heytap.instant.game.web.proto.card.PictureCardDto;
import com.heytap.instant.game.web.proto.card.PictureDto;
import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.info.GameInformationDto;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

import com.nearme.play.sdk.AccountObserver;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.model.CouponStore;
import com.nearme.play.sdk.model.ExposureTicket;
import com.nearme.play.sdk.splash.SplashAdManager;
import com.nearme.play.sdk.splash.SplashAdView;
import com.nearme.play.sdk.utils.AppInfoUtil;
import com.nearme.play.sdk.utils.MessageDispatcher;
import com.nearme.play.sdk.utils.PackageUtil;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;
import com.nearme.play.sdk.utils.SlideBarUtil;
import com.nearme.play.sdk.utils.ThreadUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance comes from getInstance. Its flags make initialisation, the reminder request
 * and data loading run at most once unless a refresh is forced. The saved activity and game info
 * exist only so that retryInit can run init again later.
 */
@SuppressWarnings("ALL")
public class FloatingManager {

    /**
     * Tag used for log output from this class.
     */
    private final String TAG = "FloatingManager";
    /**
     * The package checked only when the activity asks for a landscape orientation.
     */
    private final String SIDEBAR_PACKAGE = "com.coloros.smartsidebar";
    /**
     * The value is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. It is used both to expire a stored
     * "false" gfv choice and to space out the vip-open tip.
     */
    private final long EXPIRE_DURATION_MS = 30L * 24 * 60 * 60 * 1000;  //一个月的毫秒时间
    /**
     * The value is 10 × 60 × 1000 = 600,000 ms. An allow-list entry stamped less than this long
     * ago is used directly; an older one triggers a new request.
     */
    private final long RETRY_INTERVAL_MS = 10L * 60 * 1000; //白名单更新的时间间隔（毫秒）
    /**
     * Default for preference and bundle reads, so that a missing key compares as empty rather than
     * null.
     */
    private final String EMPTY_VALUE = "";
    /**
     * Written under "fv_k_sgs" when the guide finishes, so the read in willShowFloatingViewGuide
     * is no longer empty.
     */
    private final String ENABLED_FLAG = "1";
    private final long ZERO_LONG = 0L;
    private final long ONE_LONG = 1L;

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    public static FloatingManager instance;
    /**
     * Saved by init and cleared by onExit. retryInit runs only while this is set and the activity
     * is not finishing.
     */
    private Activity hostActivity;
    /**
     * Built once on the first init that finds a user config. Its callbacks keep the activity and
     * params from that first call.
     */
    private AccountObserver.Callbacks.ComponentBase loginListener;
    /**
     * Set by markRetryInit and consumed once by onRetryAllowed.
     */
    private boolean retryInitPending;

    /**
     * Game info saved alongside hostActivity for retryInit, and cleared together with it in
     * onExit.
     */
    private StatsStore.GameInfo gameInfo;

    /**
     * Set only inside startFloatingView, under the same lock that isInitialized uses.
     */
    private boolean initialized = false;
    /**
     * True after a response that produced at least one banner or tab. A non-refresh call to
     * getFloatingFrameData then returns early.
     */
    private boolean frameDataLoaded = false;
    /**
     * Blocks overlapping non-refresh loads. It is cleared by either response, by a missing token,
     * or by the one-second timer.
     */
    private boolean frameDataLoading = false;
    /**
     * Becomes true on the first getFloatingFrameData call. Login events reload data only after
     * that.
     */
    private boolean hasRequestedData = false;
    /**
     * Once true, willShowFloatingViewGuide returns false without reading preferences.
     */
    private boolean guideCompleted = false;
    /**
     * Set after the first valid reminder response. Later getFloatingFrameRemind calls return at
     * once, so reminders are fetched once per instance.
     */
    private boolean remindUpdated = false;

    /**
     * Passed as the refresh argument on refreshFloatingData's fallback path, and reset to false at
     * the start of every getFloatingFrameData call.
     */
    private boolean refreshing = false;

    /**
     * Lazily creates the shared instance and returns the same object on every later call.
     */
    public static FloatingManager getInstance() {
        if (instance == null) {
            instance = new FloatingManager();
        }
        return instance;
    }

    /**
     * Synchronized on the same monitor as startFloatingView, so it never reads the flag
     * mid-update.
     */
    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Does nothing at all when SplashAdManager has no current ad: no state is saved and no
     * listener is registered. Otherwise it saves the activity and params, registers the account
     * listener, and either waits for the splash to end or goes straight to initWhenSplashDone.
     */
    public void init(final Activity activity, final StatsStore.GameInfo params) {
        SplashAdView ad = SplashAdManager.getCurrentAd();
        if (ad == null) {
            return;
        }
        hostActivity = activity;
        gameInfo = params;
        AccountObserver cfg = InstantGameSdk.getUserConfig();
        if (cfg != null) {
            // The listener is created only once. Every later init registers this same object
            // again, and its callbacks still use the activity and params captured here.
            if (loginListener == null) {
                loginListener = new AccountObserver.Callbacks.ComponentBase() {
                    @Override
                    public void onLoginChanged(boolean isLogin, String sapToken) {
                        // Ignores logouts, empty tokens, and any login event while the panel is
                        // not showing.
                        if (FloatingViewManager.getInstance().isFloatingShowing()) {
                            if (isLogin) {
                                if (!TextUtils.isEmpty(sapToken)) {
                                    QGLog.logDebug(TAG, "receive login success");
                                    // Returns immediately if a reminder response has already
                                    // succeeded.
                                    getFloatingFrameRemind(activity, params);
                                    // Queuing a MAX_VALUE tag makes refreshFloatingData take its
                                    // full path, which reloads user info and forces a data reload.
                                    // This happens only if panel data was requested before.
                                    if (hasRequestedData) {
                                        RefreshManager.getInstance().requestRefresh(new ByteTag(ByteTag.MAX_VALUE, "login success"));
                                        refreshFloatingData(activity, params);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onRetryAllowed() {
                        // Runs retryInit at most once per markRetryInit call, because the flag is
                        // cleared first.
                        if (retryInitPending) {
                            retryInitPending = false;
                            retryInit();
                        }
                    }

                    @Override
                    public void onSplashFinished() {
                        // The end of the splash leads into the same path that init takes when the
                        // splash has already finished.
                        initWhenSplashDone(activity, params);
                    }

                    @Override
                    public void onExit() {
                        // Clearing these fields turns any later retryInit into a no-op.
                        SlideBarUtil.unregisterSlideBarListener(activity);
                        hostActivity = null;
                        gameInfo = null;
                    }
                };
            }
            // Registers on every init call, including repeated ones.
            cfg.registerCallback(loginListener);
        }
        // Waits only while loading is both unfinished and visible. For example, finished=false and
        // muted=true proceeds at once; finished=false and muted=false waits for onSplashFinished.
        boolean finished = ad.isLoadingEnded();
        boolean muted = ad.isLoadingHidden();
        if (!finished && !muted) {
            QGLog.logDebug(TAG, "init; splash working , waiting");
        } else {
            initWhenSplashDone(activity, params);
        }
    }

    /**
     * Runs the whole init again, including the splash-ad check, with the activity and params saved
     * by the last init.
     */
    public void retryInit() {
        if (hostActivity != null && !hostActivity.isFinishing() && gameInfo != null) {
            QGLog.logDebug(TAG, "initRetry; retry init");
            init(hostActivity, gameInfo);
        }
    }

    /**
     * Repeated calls before onRetryAllowed record only one pending retry.
     */
    public void markRetryInit() {
        if (retryInitPending) {
            QGLog.logDebug(TAG, "needRetryInit; retry has recorded");
            return;
        }
        QGLog.logDebug(TAG, "needRetryInit; retry init");
        retryInitPending = true;
    }

    /**
     * Skips when already initialised or when the view is already showing. Otherwise it runs the
     * asynchronous gates, and the view starts only if the callback reports true.
     */
    private void initWhenSplashDone(final Activity activity, final StatsStore.GameInfo params) {
        if (isInitialized()) {
            QGLog.logDebug(TAG, "initShouldShow; has init , so return");
            return;
        }
        boolean added = FloatingViewManager.getInstance().isFloatingShowing();
        QGLog.logDebug(TAG, "initShouldShow; splash done, floating has added is " + added);
        if (!added) {
            showIfAllowed(activity, params, new ShowCallback() {
                @Override
                public void onResult(boolean res) {
                    if (res) {
                        startFloatingView(activity, params);
                    }
                }
            });
        }
    }

    /**
     * initialized becomes true when initFloatingView has posted the add. That happens before the
     * add succeeds, so a later onFailure leaves it true.
     */
    private synchronized void startFloatingView(Activity activity, StatsStore.GameInfo params) {
        if (initialized) {
            return;
        }
        boolean done = initFloatingView(activity, params);
        if (done) {
            initialized = true;
        }
    }

    /**
     * Skips the allow-list gate and the splash wait. Both checks run before either result is
     * tested, so the sidebar listener registration and the gfv preference write can happen even
     * when the other check fails.
     */
    public void initForVip(Activity activity, StatsStore.GameInfo params) {
        boolean slideShow = shouldShowInSlideVersion(activity);
        boolean paramsShow = shouldShowInOuterParam(activity, params);
        if (!slideShow) {
            QGLog.logWarn("Vip_Account_TAG", " init floating view by vip, slide show is false");
            return;
        }
        if (!paramsShow) {
            QGLog.logWarn("Vip_Account_TAG", " init floating view by vip, show in outer param false");
            return;
        }
        startFloatingView(activity, params);
    }

    /**
     * Copies a "true" or "false" gfv value from the new intent into the current activity intent's
     * extend_params bundle. This matters because shouldShowInOuterParam reads
     * activity.getIntent(). The copy happens only if that bundle already exists.
     */
    public void onNewIntent(final Activity activity, Intent data) {
        if (activity == null || data == null) {
            return;
        }
        StatsStore.GameInfo params = InstantGameSdk.getGameInfo();
        if (params == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("extend_params");
        if (bundle != null) {
            String origin = bundle.getString("gfv", EMPTY_VALUE);
            QGLog.logDebug(TAG, "initFloatingViewOnNewIntent; hope show is " + origin);
            if ("true".equalsIgnoreCase(origin) || "false".equalsIgnoreCase(origin)) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    Bundle args = intent.getBundleExtra("extend_params");
                    if (args != null) {
                        args.putString("gfv", origin);
                    }
                }
            }
        }
        boolean has = isInitialized();
        QGLog.logDebug(TAG, "initFloatingViewOnNewIntent; floating has init is " + has);
        // Once initialised, a new intent only toggles visibility from the outer parameter; the
        // allow list is not checked again.
        if (has) {
            boolean gotShow = shouldShowInOuterParam(activity, params);
            FloatingViewManager.getInstance().setFloatingVisible(activity, gotShow);
        } else {
            // A vip user is started directly through initForVip, bypassing both the allow list and
            // the splash state.
            if (VipManager.getInstance().isVip()) {
                initForVip(activity, params);
                return;
            }
            initWhenSplashDone(activity, params);
        }
    }

    /**
     * A failed gate returns without calling the callback, so the caller receives no result. Only
     * the allow-list step reports true or false.
     */
    private void showIfAllowed(final Activity activity, final StatsStore.GameInfo params, final ShowCallback callback) {
        boolean show = shouldShowInSlideVersion(activity);
        if (!show) {
            return;
        }
        show = shouldShowInOuterParam(activity, params);
        if (!show) {
            return;
        }
        shouldShowInWhiteList(activity, params, callback);
    }

    /**
     * Returns true for every non-landscape orientation. In landscape it requires the sidebar
     * package to be installed, write-settings permission, a passing version code, and a slide-bar
     * value of 0.
     */
    public boolean shouldShowInSlideVersion(final Activity activity) {
        int orientation = activity.getRequestedOrientation();
        boolean result = true;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            if (!AppInfoUtil.isPackageInstalled(activity, SIDEBAR_PACKAGE)) {
                QGLog.logDebug(TAG, "shouldShowInSlideVersion; slide bar not exist , floating view will not show");
                return false;
            }
            if (!SlideBarUtil.hasWriteSettingsPermission(activity)) {
                QGLog.logDebug(TAG, "shouldShowInSlideVersion; no operate slide bar permission , floating view will not show");
                return false;
            }
            //根据版本号处理
            int code = AppInfoUtil.getPackageVersionCode(activity, SIDEBAR_PACKAGE);
            boolean both = true;
            // Traced version codes: 120_00_00_37 gives true. 80_02_05_06 gives true. 80_02_05_05
            // gives false. 120_00_00_10 fails the first test and also the second range test, since
            // it is not below 120_00_00_00, so it gives false.
            if (code >= 120_00_00_37) {  //OS12 情况
                QGLog.logDebug(TAG, "shouldShowInSlideVersion; slide bar on os 12");
                both = true;
            } else {
                both = false;
            }
            if (!both) {
                if (code >= 80_00_00_00 && code < 120_00_00_00) {  //OS 11情况
                    QGLog.logDebug(TAG, "shouldShowInSlideVersion; slide bar on os 11");
                    if (code >= 80_02_05_06) {
                        both = true;
                    } else {
                        both = false;
                    }
                } else {  //OS10及以下情况
                    QGLog.logDebug(TAG, "shouldShowInSlideVersion; slide bar below os 10");
                    both = false;
                }
            }
            QGLog.logDebug(TAG, "shouldShowInSlideVersion; activity is land , ver code is " + code);
            result = both;
            if (both) {
                // The listener is registered before the value is read, and only when the version
                // passes. onExit unregisters it.
                SlideBarUtil.registerSlideBarListener(activity);
                int status = SlideBarUtil.getSlideBarValue(activity);
                // Any non-zero slide-bar value hides the panel even though the version check
                // passed.
                if (status != 0) {
                    result = false;
                }
            }
        } else {
            QGLog.logDebug(TAG, "shouldShowInSlideVersion; activity is port");
        }
        QGLog.logDebug(TAG, "shouldShowInSlideVersion; will show is " + result);
        return result;
    }


    /**
     * A case-insensitive "true" or "false" in the intent decides the result and is stored with the
     * current time. Any other value, or no value, falls back to the stored choice.
     */
    private boolean shouldShowInOuterParam(final Activity activity, final StatsStore.GameInfo params) {
        long today = System.currentTimeMillis();
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("extend_params");
            if (bundle != null) {
                String origin = bundle.getString("gfv", EMPTY_VALUE);
                QGLog.logDebug(TAG, "shouldShowInOuterParam; hope show is " + origin);
                if ("true".equalsIgnoreCase(origin) || "false".equalsIgnoreCase(origin)) {
                    SharedPreferencesUtil.edit2(activity, "gsp_fv_cg")
                            .putString("fv_k_sfvh", origin)
                            .putLong("fv_k_sfvh_tmp", today)
                            .apply();
                    return "true".equalsIgnoreCase(origin);
                }
            } else {
                QGLog.logDebug(TAG, "shouldShowInOuterParam; no outer params");
            }
        }
        // Only a stored "false" can hide the panel; an empty or "true" stored value leaves the
        // result true.
        boolean cached = "false".equalsIgnoreCase(
                SharedPreferencesUtil.getString2(activity, "gsp_fv_cg", "fv_k_sfvh", EMPTY_VALUE));
        boolean result = true;
        if (cached) {
            long time = SharedPreferencesUtil.getLong2(activity, "gsp_fv_cg", "fv_k_sfvh_tmp", ZERO_LONG);
            // Example: "false" stored at time T gives false at T plus 10 days and true at T plus
            // 31 days, though the stored value stays. A zero timestamp keeps the result false with
            // no time limit.
            if (time == ZERO_LONG || (today - time) < EXPIRE_DURATION_MS) {
                result = false;
            } else {
                QGLog.logDebug(TAG, "shouldShowInOuterParam; over time and recovery to true");
            }
        }
        QGLog.logDebug(TAG, "shouldShowInOuterParam; use local default is " + result);
        return result;
    }

    /**
     * 是否在白名单里，不在的话，请求接口
     */
    private void shouldShowInWhiteList(final Activity activity, final StatsStore.GameInfo params, final ShowCallback callback) {
        // Matches entries by game id only. If several entries share the id, the last one supplies
        // show. A missing, unparseable, empty or non-matching list, or a stale timestamp, hands
        // off to dispatchFloatingControlRequest. A null game info or an empty id returns without
        // any callback.
        if (params == null) {
            QGLog.logDebug(TAG, "shouldShowInWhiteList; game info is null");
            return;
        }
        String gid = params.getGameId();
        if (TextUtils.isEmpty(gid)) {
            QGLog.logDebug(TAG, "shouldShowInWhiteList; game appId is null");
            return;
        }
        String control = SharedPreferencesUtil.getString2(activity, "gsp_fv_cg", "fv_k_gwl", EMPTY_VALUE);
        // 数据本地不存在或者为空,需要请求
        if (TextUtils.isEmpty(control)) {
            dispatchFloatingControlRequest(activity, params, callback, "shouldShowInWhiteList; local no white list");
            return;
        }
        // 如果数据损坏缺少，也需要请求
        JSONArray array = null;
        try {
            array = new JSONArray(control);
        } catch (JSONException error) {
            dispatchFloatingControlRequest(activity, params, callback, "shouldShowInWhiteList; local white list parse error");
            return;
        }
        int size = array.length();
        // 如果数据为空，也需要请求
        if (size <= 0) {
            dispatchFloatingControlRequest(activity, params, callback, "shouldShowInWhiteList; local white list is 0");
            return;
        }
        boolean inList = false;
        boolean show = false;
        for (int i = 0; i < size; ++i) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if (gid.equals(item.optString("id", EMPTY_VALUE))) {
                // 标记find，并且继续遍历
                inList = true;
                // 存储数据中，取出show值
                show = item.optBoolean("show", false);
            }
        }
        if (!inList) {
            dispatchFloatingControlRequest(activity, params, callback, "shouldShowInWhiteList; local white list no this g");
            return;
        }
        // 判断更新时间,根据时间是否过了多少分钟，过了则更新
        long time = SharedPreferencesUtil.getLong2(activity, "gsp_fv_cg", "fv_k_gwl_tmp", ZERO_LONG);
        // One timestamp covers the whole list and is restamped by a successful request for any
        // game. Example: stamped at T, the check at T plus 9 minutes uses the cached value and at
        // T plus 10 minutes requests again.
        if (System.currentTimeMillis() - time >= RETRY_INTERVAL_MS) {
            dispatchFloatingControlRequest(activity, params, callback, "shouldShowInWhiteList; local will update");
        } else {
            //  如果存在并切未过期，则直接回调
            if (callback != null) {
                callback.onResult(show);
            }
        }
        QGLog.logDebug(TAG, "shouldShowInWhiteList; has record and show is " + show);
    }

    /**
     * Returns true as soon as the add is posted; success or failure arrives later through
     * FloatingCallback. The content view is cast to FrameLayout, so a different container type
     * throws here.
     */
    private boolean initFloatingView(final Activity activity, final StatsStore.GameInfo params) {
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (decorView == null) {
            QGLog.logDebug(TAG, "initFloatingView; floating container is null");
            return false;
        }
        final FrameLayout container = (FrameLayout) decorView;
        final FloatingViewManager manager = FloatingViewManager.getInstance();
        if (manager.isFloatingShowing()) {
            QGLog.logDebug(TAG, "initFloatingView; floating has added");
            return false;
        }
        // The view is added on the main thread because this method can be reached from a callback
        // thread.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Listeners are bound before the guide and the remind request run, so clicks and
                // login-driven reminders work from the first frame.
                manager.addFloatingView(container, new FloatingViewManager.FloatingCallback() {
                    @Override
                    public void onSuccess() {
                        QGLog.logDebug(TAG, "initFloatingView; floating add");
                        //绑定回调
                        bindFloatingCallbacks(activity, params);
                        //绘制引导动画
                        willShowFloatingViewGuide(activity, params);
                        //绘制侧边栏资产提醒和组件提示
                        willShowFloatingRemind(activity, params);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.e(TAG, "addFloatingView; " + msg);
                    }
                });
            }
        });
        return true;
    }

    /**
     * A bar click shows the guide if one is due and consumes the click. Only otherwise does it
     * refresh data. User info is loaded once now and again on every user-info click.
     */
    private void bindFloatingCallbacks(final Activity activity, final StatsStore.GameInfo params) {
        // 添加浮窗后，首先给浮窗设置回调
        FloatingViewManager manager = FloatingViewManager.getInstance();
        // 设置条点击事件监听
        manager.setOnBarTouchListener(new FloatingView.BarTouchListener() {
            @Override
            public void onBarClick(View union) {
                if (willShowFloatingViewGuide(activity, params)) {
                    return;
                }
                refreshFloatingData(activity, params);
            }
        });

        manager.setOnUserInfoClickListener(new FloatingView.UserInfoClickListener() {
            @Override
            public void onUserInfoClick(View union) {
                getAndSetUserInfo(activity);
            }
        });
        getAndSetUserInfo(activity);
    }

    /**
     * 是否展示浮窗引导（强引导或弱引导）
     *
     * @param activity
     * @param params
     * @return
     */
    private boolean willShowFloatingViewGuide(final Activity activity, final StatsStore.GameInfo params) {
        // An empty "fv_k_sgs" selects the expanded guide. Otherwise "fv_k_sgw" equal to 0 selects
        // the collapsed guide, and any other value shows none. Until guideCompleted is set, each
        // call reads preferences again and replaces the listener.
        boolean willShow = false;
        if (guideCompleted) {
            QGLog.logDebug(TAG, "willShowFloatingViewGuide; current has complete guide once");
            return willShow;
        }
        final FloatingViewManager manager = FloatingViewManager.getInstance();
        String strong = SharedPreferencesUtil.getString2(activity, "gsp_fv_cg", "fv_k_sgs", EMPTY_VALUE);
        if (EMPTY_VALUE.equals(strong)) {
            QGLog.logDebug(TAG, "willShowFloatingViewGuide; show strong guide");
            willShow = true;
            manager.setFloatingExpanded(true);
        } else {
            int weak = SharedPreferencesUtil.getInt2(activity, "gsp_fv_cg", "fv_k_sgw", 0);
            if (weak != 0) {
                QGLog.logDebug(TAG, "willShowFloatingViewGuide; guide will not show");
                willShow = false;
            } else {
                willShow = true;
                QGLog.logDebug(TAG, "willShowFloatingViewGuide; show weak guide");
                manager.setFloatingExpanded(false);
            }
        }
        if (willShow) {
            manager.setGuideCompleteListener(new FloatingView.GuideCompleteListener() {
                @Override
                public void onGuideShow(int step, boolean isCompleted) {
                    // Commits "fv_k_sgs" synchronously. The expanded branch is then skipped on
                    // later launches, and only the collapsed check remains.
                    if (isCompleted) {
                        // 标记不再弹出
                        guideCompleted = true;
                        SharedPreferencesUtil.commitString(activity, "gsp_fv_cg", "fv_k_sgs", ENABLED_FLAG);
                        // 清理回调引用
                        manager.setGuideCompleteListener(null);
                    }
                    QGLog.logDebug(TAG, "onGuideStrong; guide strong step is " + step + " , complete is " + isCompleted);
                }

                @Override
                public void onGuideHide(int step, boolean isCompleted) {
                    // Writing 1 to "fv_k_sgw" means that neither guide branch is chosen on later
                    // launches.
                    if (isCompleted) {
                        // 标记不再弹出
                        guideCompleted = true;
                        SharedPreferencesUtil.commitInt(activity, "gsp_fv_cg", "fv_k_sgw", 1);
                        // 清理回调引用
                        manager.setGuideCompleteListener(null);
                    }
                    QGLog.logDebug(TAG, "onGuideWeak; guide weak step is " + step + " , complete is " + isCompleted);
                }
            });
        } else {
            // With no guide due, the flag stops further preference reads this session, and
            // destroyFloating is called on the manager.
            guideCompleted = true;
            manager.destroyFloating();
        }
        return willShow;
    }

    /**
     * 绘制侧边栏资产提醒和组件提示
     *
     * @param activity
     * @param params
     */
    private boolean willShowFloatingRemind(Activity activity, StatsStore.GameInfo params) {
        // Needs both a token and a package name. Without them nothing is requested here, and
        // onLoginChanged issues the reminder request after login. The return value is always true.
        String sapToken = AccountStats.getInstance().getToken();
        String pkg = params.getPkgName();
        if (!TextUtils.isEmpty(sapToken) && !TextUtils.isEmpty(pkg)) {
            VipManager.getInstance().refreshUi(activity);
            getFloatingFrameRemind(activity, params);
        } else {
            QGLog.logDebug(TAG, "willShowFloatingRemind; params is null , wait login");
        }
        return true;
    }

    /**
     * Asks the server whether this game may show the panel. Failures only log, so the callback is
     * skipped. On success, the entry matching both id and pkg is replaced and moved to the end of
     * the stored list, and the list timestamp is renewed.
     */
    public void dispatchFloatingControlRequest(final Activity activity, final StatsStore.GameInfo params, final ShowCallback callback, String note) {
        QGLog.logDebug(TAG, note);
        final String appId = params.getGameId();
        final String pkg = params.getPkgName();
        final String versionCode = "" + params.getVid();
        QGLog.logDebug(TAG, "dispatchFloatingControlRequest; start control request");
        new GameInfoRequest(appId).request(new com.nearme.transaction.TransactionCallbackAdapter() {
            @Override
            public void onFailure(int type, int id, int code, Object data) {
                QGLog.logError(TAG, "dispatchFloatingControlRequest; onTransactionFailed; " + (data == null ? "null" : data.toString()));
            }

            @Override
            public void onSuccess(int type, int id, int code, Object data) {
                // Each rejection case is sent to onFailure with its own message, so all of them
                // are logged the same way and never reach the callback.
                Response<Boolean> wrapped = (Response<Boolean>) data;
                if (code != 200) {
                    onFailure(type, id, code, "request code is not 200");
                    return;
                }
                if (wrapped == null) {
                    onFailure(type, id, code, "response is null");
                    return;
                }
                if (!ResponseCode.SUCCESS.getCode().equals(wrapped.getCode())) {
                    onFailure(type, id, code, "response code is not success, current is " + wrapped.getCode() + " , msg is " + wrapped.getMsg());
                    return;
                }
                Boolean res = wrapped.getData();
                if (res == null) {
                    onFailure(type, id, code, "response data is null");
                    return;
                }
                // 存储数据，如果失败，无所谓了
                JSONArray whole = null;
                String localString = SharedPreferencesUtil.getString2(activity, "gsp_fv_cg", "fv_k_gwl", EMPTY_VALUE);
                try {
                    // If the stored text is missing or not a JSON array, the merge starts from a
                    // new array instead of failing.
                    whole = new JSONArray(localString);
                } catch (Exception error) {
                    // 解析失败的话，那就为空就好
                    QGLog.logWarn(TAG, "dispatchFloatingControlRequest; parse local floating control id error , not worry");
                }
                if (whole == null) {
                    whole = new JSONArray();
                }
                int size = whole.length();
                int find = -1;
                JSONObject target = null;
                for (int i = 0; i < size; ++i) {
                    JSONObject item = whole.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String locp = item.optString("pkg", EMPTY_VALUE);
                    String locg = item.optString("id", EMPTY_VALUE);
                    // Only the last matching index is kept. Example: entries for id 2 with pkg b
                    // at positions 1 and 3 mean position 3 is replaced and position 1 stays.
                    if (appId.equals(locg) && pkg.equals(locp)) {
                        find = i;
                    }
                }
                if (find == -1) {
                    target = new JSONObject();
                } else {
                    // 移除掉已经存储的对象
                    target = (JSONObject) whole.remove(find);
                }
                try {
                    target.put("pkg", pkg);
                    target.put("vid", versionCode);
                    target.put("id", appId);
                    target.put("show", res);
                } catch (JSONException error) {
                }
                // 加在最后
                whole.put(target);
                // The list and its timestamp go in one edit, so shouldShowInWhiteList reads them
                // as a pair. apply writes to disk asynchronously.
                SharedPreferencesUtil.edit2(activity, "gsp_fv_cg")
                        .putString("fv_k_gwl", whole.toString())
                        .putLong("fv_k_gwl_tmp", System.currentTimeMillis())
                        .apply();
                QGLog.logDebug(TAG, "dispatchFloatingControlRequest; in white is " + res + " , store ok");
                if (callback != null) {
                    callback.onResult(res);
                }
            }
        });

    }

    /**
     * The style is applied only when no coupon dialog is pending. Otherwise this reminder is
     * dropped and not queued.
     */
    public void dispatchFloatingRemind(Activity activity, StatsStore.GameInfo gameInfo, int remindType, int switchType) {
        CouponDialogManager userTaskManager = CouponDialogManager.getInstance();
        FloatingViewManager manager = FloatingViewManager.getInstance();
        if (!userTaskManager.hasCoupon()) {
            QGLog.logDebug(TAG, "dispatchFloatingRemind; coupon dialog current not show");
            manager.updateFloatingStyle(activity, remindType, switchType);
        } else {
            QGLog.logDebug(TAG, "dispatchFloatingRemind; coupon dialog will show");
        }
    }


    public void showFloatingWindow() {
        FloatingViewManager.getInstance().showFloating();
    }

    public void hideFloatingWindow() {
        FloatingViewManager.getInstance().hideFloating();
    }

    /**
     * Signed-out users, or a missing token, clear the banner with nulls. A signed-in account
     * without userInfo passes empty strings instead.
     */
    public void getAndSetUserInfo(final Activity activity) {
        AccountAgent.getSignInAccount(activity, "com.nearme.play", new AccountNameTask.onReqAccountCallback() {

            @Override
            public void onReqStart() {

            }

            @Override
            public void onReqLoading() {

            }

            @Override
            public void onReqFinish(Object result) {
                SignInAccount account = (SignInAccount) result;
                String uName = "";
                String uNumber = "";
                String uPhoto = "";
                if (account == null || !account.isLogin || TextUtils.isEmpty(account.token)) {
                    // 返回空
                    QGLog.logDebug(TAG, "getAndSetUserInfo; no u info");
                    FloatingViewManager.getInstance().updateBanner(activity, null, null, null);
                    return;
                }
                BasicUserInfo info = account.userInfo;
                if (info != null) {
                    uPhoto = info.avatarUrl;
                    uName = info.userName;
                    uNumber = info.accountName;
                }
                QGLog.logDebug(TAG, "getAndSetUserInfo; set us info");
                FloatingViewManager.getInstance().updateBanner(activity, uPhoto, uName, uNumber);
            }
        });
    }

    /**
     * 请求侧边栏优惠劵提醒
     *
     * @param activity
     * @param params
     */
    public void getFloatingFrameRemind(final Activity activity, final StatsStore.GameInfo params) {
        // Reminders are chosen in priority order: vip expiry (typeFourth), soon-expiring coupons
        // (typeCount), the vip-open tip (typeThird), then new coupons (typeFirst). The first match
        // dispatches and returns, so each response yields at most one reminder. A failed request
        // leaves remindUpdated false, so the next call tries again.
        if (remindUpdated) {
            QGLog.logDebug(TAG, "getFloatingFrameRemind; has completed update");
            return;
        }
        final String pkg = params.getPkgName();
        final String gid = params.getGameId();
        final String sapToken = AccountStats.getInstance().getToken();
        QGLog.logDebug(TAG, "getFloatingFrameRemind; get remind info");
        new BuoyVoucherRequest(pkg, sapToken).request(new com.nearme.transaction.TransactionCallbackAdapter() {
            @Override
            public void onFailure(int type, int id, int code, Object data) {
                QGLog.logError(TAG, "getFloatingFrameRemind; FrameDataUpdateRequest; onTransactionFailed; " +
                        (data == null ? "" : data.toString()));
            }

            @Override
            public void onSuccess(int type, int id, int code, Object data) {
                Response<BuoyVoucherDisplayRsp> wrapped = (Response<BuoyVoucherDisplayRsp>) data;
                if (code != 200) {
                    onFailure(type, id, code, "request code is not 200");
                    return;
                }
                if (wrapped == null) {
                    onFailure(type, id, code, "response is null");
                    return;
                }
                if (!ResponseCode.SUCCESS.getCode().equals(wrapped.getCode())) {
                    onFailure(type, id, code, "response code is not success, current is " + wrapped.getCode() + " , msg is " + wrapped.getMsg());
                    return;
                }
                BuoyVoucherDisplayRsp res = wrapped.getData();
                if (res == null) {
                    onFailure(type, id, code, "response data is null");
                    return;
                }
                remindUpdated = true;
                // 新增优惠券
                List<Integer> newCouponIds = res.getNewVoucherIds();
                // 即将过期的优惠券
                List<Integer> soonCouponIds = res.getSoonExpireVouIds();
                // 是否是vip
                Boolean isVip = res.getVip();
                // 是否vip即将过期
                Boolean isVipExpire = res.getSoonExpireVip();
                // 优惠券到期时间
                Long expireTime = res.getLastVoucherExpireTime();
                // The nullable value is passed through unchanged, before any reminder is chosen.
                VipManager.getInstance().onAutoRenewChanged(activity, isVipExpire);
                Log.w("Vip_Account_TAG", "get Floating remind,  is vip " + isVip + " is vip soon expire " + isVipExpire);

                // vip 即将到期的，最优先弹出
                if(isShowExpireTips(activity, isVipExpire)){
                    dispatchFloatingRemind(activity, params, FloatingView.typeFourth, 0);
                    return;
                }

                QGLog.logDebug(TAG, "getFloatingFrameRemind; new is " + (newCouponIds == null ? "null" : newCouponIds.size()) +
                        " ;expire is " + (soonCouponIds == null ? "null" : soonCouponIds.size()) +
                        " ;dead time is " + (expireTime == null ? "null" : expireTime));
                CouponStore store = CouponStore.getInstance(AccountStats.getInstance().getUserId(), gid);
                List<ExposureTicket> progressCoupons = new ArrayList<>();
                // Both coupon passes need expireTime, and every id is paired with that single
                // time. Example: soon ids [5, null, 7] with time T give tickets (5, T, 2) and (7,
                // T, 2).
                if (expireTime != null) {
                    if (soonCouponIds != null && soonCouponIds.size() > 0) {
                        for (int i = 0; i < soonCouponIds.size(); ++i) {
                            Integer couponId = soonCouponIds.get(i);
                            if (couponId == null) {
                                continue;
                            }
                            ExposureTicket item = new ExposureTicket();
                            item.setId((long) couponId.intValue());
                            item.setDeadTime(expireTime.longValue());
                            item.setExposureType(2);
                            progressCoupons.add(item);
                        }
                    }
                    // Whether the merge reports a first occurrence or contains reports a repeat,
                    // the result is the same typeCount reminder.
                    if (!store.isExposed(progressCoupons)) {
                        QGLog.logDebug(TAG, "getFloatingFrameRemind; has soon fired not exposure");
                        if (store.mergeWillDead(progressCoupons)) {
                            QGLog.logDebug(TAG, "getFloatingFrameRemind; in soon fired with first");
                            dispatchFloatingRemind(activity, params, FloatingView.typeCount, 0);
                            return;
                        }
                        if (store.containsWillDead(progressCoupons)) {
                            QGLog.logDebug(TAG, "getFloatingFrameRemind; in soon fired with more twice");
                            dispatchFloatingRemind(activity, params, FloatingView.typeCount, 0);
                            return;
                        }
                    }
                } else {
                    QGLog.logDebug(TAG, "getFloatingFrameRemind; expire time is null");
                }
                
                // 非vip，才会提示开通
                if(isShowVipOpenTips(activity, isVip)){
                    dispatchFloatingRemind(activity, params, FloatingView.typeThird, 0);
                    return;
                }
                
                // A new list is built for the second pass, because the first pass's tickets carry
                // exposure type 2.
                progressCoupons = new ArrayList<>();
                if (expireTime != null) {
                    if (newCouponIds != null && newCouponIds.size() > 0) {
                        for (int i = 0; i < newCouponIds.size(); ++i) {
                            Integer couponId = newCouponIds.get(i);
                            if (couponId == null) {
                                continue;
                            }
                            ExposureTicket item = new ExposureTicket();
                            item.setId((long) couponId.intValue());
                            item.setDeadTime(expireTime.longValue());
                            item.setExposureType(1);
                            progressCoupons.add(item);
                        }
                    }
                    if (!store.isExposed(progressCoupons)) {
                        QGLog.logDebug(TAG, "getFloatingFrameRemind; has new not exposure");
                        if (store.mergeArrived(progressCoupons)) {
                            QGLog.logDebug(TAG, "getFloatingFrameRemind; in new arrived with first");
                            dispatchFloatingRemind(activity, params, FloatingView.typeFirst, 0);
                            return;
                        }
                        if (store.containsArrived(progressCoupons)) {
                            QGLog.logDebug(TAG, "getFloatingFrameRemind; in new arrived with more twice");
                            dispatchFloatingRemind(activity, params, FloatingView.typeFirst, 0);
                            return;
                        }
                    }
                } else {
                    QGLog.logDebug(TAG, "getFloatingFrameRemind; expire time is null");
                }
                // Reached only when no reminder was dispatched.
                store.removeExpiredExposure();
            }
        });
    }

    /**
     * With refresh true, both the loaded and loading guards are bypassed. The loading flag is set
     * before the token check, and a missing token clears it again.
     */
    public void getFloatingFrameData(final Activity activity, StatsStore.GameInfo params, boolean refresh) {
        if (!hasRequestedData) {
            hasRequestedData = true;
        }
        if (frameDataLoaded && !refresh) {
            QGLog.logWarn(TAG, "getFloatingFrameData; has get data , will not repeat");
            return;
        }
        if (frameDataLoading && !refresh) {
            QGLog.logWarn(TAG, "getFloatingFrameData; is getting data , will not repeat");
            return;
        }
        frameDataLoading = true;
        setRefreshing(false);
        FloatingViewManager.getInstance().setFloatingEnabled(true);
        final String appId = params.getGameId();
        final String pkg = params.getPkgName();
        final String sapToken = AccountStats.getInstance().getToken();
        if (TextUtils.isEmpty(sapToken)) {
            QGLog.logWarn(TAG, "getFloatingFrameData; current token is null, may be not login");
            frameDataLoading = false;
            return;
        }
        // The loading flag is cleared after one second even if the request is still running. A
        // non-refresh call after that can therefore start a second request.
        MessageDispatcher.getInstance().getWorkerHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(frameDataLoading) {
                    frameDataLoading = false;
                }
            }
        }, 1_000L);
        QGLog.logDebug(TAG, "getFloatingFrameData; start request tab info");
        new PageCardRequest(appId, sapToken).request(new com.nearme.transaction.TransactionCallbackAdapter() {
            @Override
            public void onFailure(int type, int id, int code, Object data) {
                QGLog.logError(TAG, "getFloatingFrameData; onTransactionFailed; " +
                        (data == null ? "" : data.toString()));
                FloatingViewManager manager = FloatingViewManager.getInstance();
                manager.setFloatingEnabled(false);
                manager.updateBanners(activity, (List<FloatingBanner>) null);
                manager.updateTabs(activity, null);
                manager.updateDetailTabs(activity, (List<FloatingTab>) null);
                frameDataLoading = false;
                frameDataLoaded = false;
            }

            @Override
            public void onSuccess(int type, int id, int code, Object data) {
                Response<PageDto<BaseCardDto>> wrapped = (Response<PageDto<BaseCardDto>>) data;
                if (code != 200) {
                    onFailure(type, id, code, "request code is not 200");
                    return;
                }
                if (wrapped == null) {
                    onFailure(type, id, code, "response is null");
                    return;
                }
                if (!ResponseCode.SUCCESS.getCode().equals(wrapped.getCode())) {
                    onFailure(type, id, code, "response code is not success, current is " + wrapped.getCode() + " , msg is " + wrapped.getMsg());
                    return;
                }
                PageDto<BaseCardDto> dto = wrapped.getData();
                if (dto == null) {
                    onFailure(type, id, code, "response data is null");
                    return;
                }
                // Each matching card overwrites the previous result, so only the last picture card
                // and the last tab card count. The index i becomes the card code.
                List<BaseCardDto> cards = dto.getCardDtos();
                List<FloatingBanner> banners = null;
                List<FloatingTab> tabs = null;
                List<FloatingTab> details = null;
                if (cards != null) {
                    int size = cards.size();
                    for (int i = 0; i < size; ++i) {
                        BaseCardDto card = cards.get(i);
                        if (card instanceof PictureCardDto) {
                            PictureCardDto picCard = (PictureCardDto) card;
                            banners = parsePictureBanners(activity, picCard, i);
                        } else if (card instanceof BuoyTabCardDto) {
                            BuoyTabCardDto buoyCard = (BuoyTabCardDto) card;
                            tabs = parseBuoyTabs(activity, buoyCard, i);
                            details = parseVoucherAndGameTabs(activity, buoyCard, appId);
                        }
                    }
                }
                boolean isBannerEmpty = banners == null || banners.size() == 0;
                if (isBannerEmpty) {
                    QGLog.logError(TAG, "getFloatingFrameData; no banners");
                }
                boolean isTabsEmpty = tabs == null || tabs.size() == 0;
                if (isTabsEmpty) {
                    QGLog.logError(TAG, "getFloatingFrameData; no tabs");
                }
                QGLog.logDebug(TAG, "getFloatingFrameData; has banner " + (banners == null ? 0 : banners.size())
                        + " , has tab " + (tabs == null ? 0 : tabs.size()));
                FloatingViewManager manager = FloatingViewManager.getInstance();
                // The enabled flag is set true when a load starts and false once a response is
                // handled, on both the success and the failure path.
                manager.setFloatingEnabled(false);
                // The listener is replaced on every successful load, and its closure uses this
                // load's activity.
                manager.setOnBannerClickListener(new FloatingView.BannerClickListener() {
                    @Override
                    public void onBannerClick(View union, FloatingBanner target) {
                        if (target == null) {
                            return;
                        }
                        // 2 为 deeplink 跳转类型
                        if (target.getType() == 2) {
                            handleBannerClick(activity, target);
                        }
                    }
                });
                manager.updateBanners(activity, banners);
                manager.updateTabs(activity, tabs);
                manager.updateDetailTabs(activity, details);
                frameDataLoading = false;
                // Example: no banners but one tab marks the data as loaded; no banners and no tabs
                // leaves it unloaded, so the next call retries.
                if (isTabsEmpty && isBannerEmpty) {
                    frameDataLoaded = false;
                } else {
                    frameDataLoaded = true;
                }
            }
        });
    }


    /**
     * Returns null when the card has no picture list, and an empty list when that list is empty.
     * The picture URL goes into the title, the card's page id into cardId, its card id into
     * cardPos, and the list index into position.
     */
    private List<FloatingBanner> parsePictureBanners(Activity activity, PictureCardDto picCard, int cardIndex) {
        List<FloatingBanner> result = null;
        List<PictureDto> pictureDtoList = picCard.getPictureDtos();
        if (pictureDtoList != null) {
            int size = pictureDtoList.size();
            result = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                PictureDto dto = pictureDtoList.get(i);
                FloatingBanner banner = new FloatingBanner();
                dto.getActionType();
                String param = dto.getActionParam();
                if (!TextUtils.isEmpty(param)) {
                    banner.setType(2);
                    banner.setPayload(param);
                } else {
                    banner.setType(0);
                    banner.setPayload(null);
                }
                banner.setTitle(dto.getPicUrl());
                banner.setCardId(picCard.getPageId() == null ? EMPTY_VALUE : "" + picCard.getPageId());
                banner.setCardPos(picCard.getCardId() == null ? EMPTY_VALUE : "" + picCard.getCardId());
                banner.setCardCode("" + cardIndex);
                banner.setOdsId(picCard.getCode() == null ? EMPTY_VALUE : "" + picCard.getCode());
                banner.setContentId(dto.getOdsId() == null ? EMPTY_VALUE : dto.getOdsId());
                banner.setPosition("" + i);
                banner.setExtra(dto.getSrcKey() == null ? EMPTY_VALUE: dto.getSrcKey());
                result.add(banner);
            }
        }
        return result;
    }

    /**
     * A tab is built only when its type code and its runtime class agree. Type 3 also requires
     * hasVipRecord. The tab id is the index in the original list, so skipped entries leave gaps.
     * Example: [type 1 ok, type 9, type 2 ok] gives tab ids "0" and "2".
     */
    private List<FloatingTab> parseBuoyTabs(Activity activity, BuoyTabCardDto buoyCard, int cardIndex) {
        List<FloatingTab> result = null;
        List buoyTabDtos = buoyCard.getBuoyTabDtos();
        if (buoyTabDtos != null) {
            int size = buoyTabDtos.size();
            result = new ArrayList<>();
            for (int i = 0; i < size; ++i) {
                BaseBuoyTabDto dto = (BaseBuoyTabDto) buoyTabDtos.get(i);
                FloatingTab createdTab = null;
                if (dto.getTabType() == 1 && dto instanceof BuoyVoucherTabDto) {
                    BuoyVoucherTabDto temp = (BuoyVoucherTabDto) dto;
                    CouponTabModel tab = new CouponTabModel();
                    if (tab.parse(temp)) {
                        createdTab = tab;
                        result.add(createdTab);
                    } else {
                        createdTab = null;
                    }
                } else if (dto.getTabType() == 2 && dto instanceof BuoyGameInformationTabDto) {
                    BuoyGameInformationTabDto temp = (BuoyGameInformationTabDto) dto;
                    NewsTabTransformer tab = new NewsTabTransformer();
                    if (tab.parse(temp)) {
                        createdTab = tab;
                        result.add(createdTab);
                    } else {
                        createdTab = null;
                    }
                } else if (dto.getTabType() == 3 && dto instanceof BuoyAdvertisingVoucherTabDto) {
                    Log.w("Vip_Account_TAG", " get frame tab data, begin to parse ad free tab dto. ");
                    BuoyAdvertisingVoucherTabDto temp = (BuoyAdvertisingVoucherTabDto) dto;
                    AdVoucherTabTransformer tab = new AdVoucherTabTransformer();
                    boolean ok = tab.parse(temp);
                    boolean isVipOrRecord = VipManager.getInstance().hasVipRecord();
                    Log.w("Vip_Account_TAG", " get frame tab data, is show vip entry = " + isVipOrRecord + "\uff0c result = " + ok);
                    if(!isVipOrRecord){
                        ok = false;
                    }
                    if (ok) {
                        createdTab = tab;
                        result.add(createdTab);
                    } else {
                        createdTab = null;
                    }
                }else{
                    createdTab = null;
                }
                if (createdTab == null) {
                    continue;
                }
                createdTab.setCardId(buoyCard.getPageId() == null ? EMPTY_VALUE : "" + buoyCard.getPageId());
                createdTab.setCardPos(buoyCard.getCardId() == null ? EMPTY_VALUE : "" + buoyCard.getCardId());
                createdTab.setCardCode("" + cardIndex);
                createdTab.setOdsId(buoyCard.getCode() == null ? EMPTY_VALUE : "" + buoyCard.getCode());
                createdTab.setContentId(buoyCard.getOdsId() == null ? EMPTY_VALUE : buoyCard.getOdsId());
                createdTab.setTabId("" + i);
                createdTab.setExtra(buoyCard.getExpItemId());
            }
        }
        return result;
    }

    /**
     * 解析优惠券和官方资讯的提醒 tab
     *
     * @param activity
     * @param buoyCard
     * @param gid
     */
    private List<FloatingTab> parseVoucherAndGameTabs(Activity activity, BuoyTabCardDto buoyCard, String gid) {
        // Builds reminder tabs and updates the coupon and news stores as a side effect. The same
        // input can therefore give a different result on the next call. A coupon tab appears only
        // for unexposed new vouchers that are merged or already contained; a news tab appears only
        // when isSecondSetContaining reports false.
        List<FloatingTab> result = null;
        List buoyTabDtos = buoyCard.getBuoyTabDtos();
        if (buoyTabDtos != null && buoyTabDtos.size() > 0) {
            result = new ArrayList<>();
            CouponStore store = CouponStore.getInstance(AccountStats.getInstance().getUserId(), gid);
            for (BaseBuoyTabDto base : (List<BaseBuoyTabDto>) buoyTabDtos) {
                if (base.getTabType() == 1 && base instanceof BuoyVoucherTabDto) {
                    BuoyVoucherTabDto tabDto = (BuoyVoucherTabDto) base;
                    QueryUserVoucherPageRsp res = tabDto.getUserVoucherPageRsp();
                    if (res != null) {
                        List<KebiVoucherInfo> cds = res.getVouchers();
                        if (cds != null && cds.size() > 0) {
                            // 解析
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            List<ExposureTicket> normals = new ArrayList<>();
                            List<ExposureTicket> news = new ArrayList<>();
                            List<ExposureTicket> willexps = new ArrayList<>();
                            for (KebiVoucherInfo item : cds) {
                                int id = item.getId();
                                ExposureTicket info = new ExposureTicket();
                                info.setId((long) id);
                                String timeStr = item.getExpireTime();
                                try {
                                    long milli = format.parse(timeStr).getTime();
                                    info.setDeadTime(milli);
                                } catch (Exception e) {
                                }
                                if (info.getDeadTime() != 0) {
                                    // A new voucher is classed as type 1. Otherwise a non-null
                                    // remaining time makes it type 2, and the rest count as
                                    // normal.
                                    if (item.getNewVoucher()) {
                                        info.setExposureType(1);
                                        news.add(info);
                                    } else if (item.getLeftTime() != null) {
                                        info.setExposureType(2);
                                        willexps.add(info);
                                    } else {
                                        normals.add(info);
                                    }
                                } else {
                                    continue;
                                }
                            }
                            // 是否存在新的,不存在新的，则不添加了
                            boolean hasNew = false;
                            if (!store.isExposed(news)) {
                                if (store.mergeArrived(news)) {
                                    hasNew = true;
                                } else if (store.containsArrived(news)) {
                                    hasNew = true;
                                }
                            }
                            if (hasNew) {
                                CouponTabModel tab = new CouponTabModel();
                                tab.setType(1);
                                tab.setTitle(tabDto.getTabName());
                                result.add(tab);
                            }
                            // Normal vouchers are removed from the arrived and exposure records.
                            // The store then keeps only the new and soon-to-expire tickets.
                            store.removeArrived(normals);
                            store.removeExposure(normals);
                            // 存储新的和即将过期的
                            List<ExposureTicket> saved = new ArrayList<>();
                            saved.addAll(news);
                            saved.addAll(willexps);
                            store.updateStored(saved);
                        }
                    }
                } else if (base.getTabType() == 2 && base instanceof BuoyGameInformationTabDto) {
                    BuoyGameInformationTabDto tabDto = (BuoyGameInformationTabDto) base;
                    List<GameInformationDto> dtos = tabDto.getGameInformationDtos();
                    if (dtos != null && dtos.size() > 0) {
                        List<String> ids = new ArrayList<>();
                        for (GameInformationDto dto : dtos) {
                            Long lid = dto.getInfoId();
                            if (lid != null) {
                                ids.add(String.valueOf(lid));
                            }
                        }
                        if (ids.size() > 0) {
                            FloatingFrameNewsStore cache = FloatingFrameNewsStore.getInstance(gid);
                            // The ids are added after the check, so that check sees them on the
                            // next load.
                            if (!cache.isSecondSetContaining(ids)) {
                                NewsTabTransformer tab = new NewsTabTransformer();
                                tab.setType(2);
                                tab.setTitle(tabDto.getTabName());
                                result.add(tab);
                            }
                            cache.addToSecondSet(ids);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * A non-String payload is ignored; type 0 banners carry null. If "fv_k_bdr" is 1, the link
     * opens without asking; otherwise a dialog asks first.
     */
    private void handleBannerClick(final Activity activity, FloatingBanner banner) {
        Object url = banner.getPayload();
        if (url instanceof String) {
            final String realUrl = (String) url;
            int direct = SharedPreferencesUtil.getInt2(activity, "gsp_fv_cg", "fv_k_bdr", 0);
            // 未设置直接跳转，则弹窗
            if (direct != 1) {
                OptionDialog dialog = new OptionDialog(activity);
                dialog.setChecked(false);
                dialog.setListener(new OptionDialog.OptionListener() {
                    @Override
                    public void onOptionClick(OptionDialog dialog, int kind, boolean isChecked) {
                        dialog.dismiss();
                        // The checkbox is saved for every choice. Example: ticking it and choosing
                        // a kind other than 1 skips this jump, but later clicks jump without
                        // asking.
                        SharedPreferencesUtil.commitInt(activity, "gsp_fv_cg", "fv_k_bdr", isChecked ? 1 : 0);
                        if (kind == 1) {
                            handleJump(activity, realUrl);
                        }
                    }
                });
                dialog.show();
            } else {
                // 已经设置直接跳转，则不弹窗
                handleJump(activity, realUrl);
            }
        }
    }

    private void handleJump(final Activity activity, final String deeplink) {
        if (deeplink.startsWith("oaps://qg/")) {
            if (!PackageUtil.isPlayInstalled(activity)) {
                Toast toast = Toast.makeText(activity, activity.getString(SdkResourceIds.string.platform_not_installed), Toast.LENGTH_SHORT);
                // getView can return null, so the custom background is applied only when a view
                // exists.
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(SdkResourceIds.drawable.toast_bg);
                    toast.setView(view);
                }
                toast.show();
                return;
            }
        }
        QGLog.logDebug(TAG, "handleJump; deeplink is " + deeplink);
        Intent intent = new Intent();
        intent.setData(Uri.parse(deeplink));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtil2.show(activity.getString(SdkResourceIds.string.no_app_for_link));
        }
    }

    /**
     * 是否是 vip过期tips 出现
     * @param activity
     * @return
     */
    public boolean isShowExpireTips(Activity activity, Boolean expire){
        // Null or false returns false. For true, it returns true when the uid-scoped stored date
        // is empty or differs from today's "yyyy-MM-dd" text. A stored date equal to today returns
        // false. The explore count is only logged, and any exception yields false.
        try {
            if(expire == null){
                QGLog.logError("Vip_Account_TAG"," is show expire tips, isVipExpire null ");
                return false;
            }
            QGLog.logDebug("Vip_Account_TAG"," is show expire tips, is vip expire = " + expire);
            if(!expire){
                return false;
            }

            // A null uid becomes an empty prefix, so signed-out reads share one set of keys.
            String uid = AccountStats.getInstance().getUserId();
            if(uid == null){
                uid = "";
            }
            int explored = SharedPreferencesUtil.getInt2(activity, "gsp_fv_cg", uid + "_fv_k_vip_yes_explore", 0);
            Log.w("Vip_Account_TAG"," is show expire tips, is already explore = " + explored );

            //last date 已经添加过的记录的日期
            String lastDate = SharedPreferencesUtil.getString2(activity, "gsp_fv_cg", uid + "_fv_k_vip_exp_date", "");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date todayDate = new Date();
            String today = simpleDateFormat.format(todayDate);
            if(TextUtils.isEmpty(lastDate)){
                //没有添加过任何过期记录
                Log.w("Vip_Account_TAG"," is show expire tips today date = " + today + " , last date = " + lastDate);
                return true;
            }
            //lastDate不为空，此日期与最新的日期比对
            Log.w("Vip_Account_TAG"," is show expire tips today date = " + today + " , last date = " + lastDate);
            if(!today.equals(lastDate)){
                //日期与新的日期不同，需要更新
                return true;
            }
            return false;
        }catch (Exception e) {
            QGLog.logError(TAG, " is show expire tips e = " + e.toString());
        }
        return false;
    }

    /**
     * 是否是 vip开通tips 能出现
     * @param activity
     * @return
     */
    public boolean isShowVipOpenTips(Activity activity, Boolean isVip){
        // Returns false for null, for a vip, or without a vip record. Otherwise it returns true
        // only when more than 30 days have passed since the stored time. Example: stored T gives
        // false at T plus 29 days and true at T plus 31 days. A missing value reads as 0, which
        // gives true.
        try {
            if(isVip == null){
                QGLog.logError("Vip_Account_TAG"," is show vip open tips, isVip null");
                return false;
            }

            QGLog.logDebug("Vip_Account_TAG"," is show vip open tips, is vip  = " + isVip);
            if(isVip){
                return false;
            }

            boolean record = VipManager.getInstance().hasVipRecord();
            QGLog.logDebug("Vip_Account_TAG"," is show vip open tips, entry = " + record);

            if(!record){
                return false;
            }

            String uid = AccountStats.getInstance().getUserId();
            long time = SharedPreferencesUtil.getLong2(activity, "gsp_fv_cg", (uid == null ? "" : uid) + "_fv_k_vip_open_tips_date", 0L);
            // 时间差
            long differ = System.currentTimeMillis() - time;
            //一个月只能出现一次
            if(differ > EXPIRE_DURATION_MS){
                QGLog.logDebug("Vip_Account_TAG"," is show open tips out 30 days");
                return true;
            }

            QGLog.logDebug("Vip_Account_TAG"," is show open tips in 30 days");
            return false;
        }catch (Exception e) {
            QGLog.logError(TAG, " is show vip open tips e = " + e.toString());
        }
        return false;
    }



    public boolean getRefreshing() {
        return refreshing;
    }

    /**
     * Read only by refreshFloatingData's fallback, and reset by every getFloatingFrameData call.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * A pending tag with code MAX_VALUE reloads user info and forces a data reload. ONE forces
     * only the data reload. Other positive codes only log. With no tag, or a code at or below
     * ZERO, a normal load runs that honours the refreshing flag. onRefreshDone is called only for
     * the two handled codes.
     */
    private void refreshFloatingData(Activity activity, StatsStore.GameInfo params) {
        RefreshManager manager = RefreshManager.getInstance();
        boolean should = manager.shouldRefresh();
        ByteTag tag = null;
        if (should) {
            tag = manager.getPendingRefresh();
            if (tag != null && tag.getCode() > ByteTag.ZERO) {
                should = true;
                QGLog.logDebug(TAG, "getFloatingFrameRefreshData; refresh is true , reason is " + tag.getLabel());
            } else {
                should = false;
            }
        }
        if (should) {
            if (tag.getCode() == ByteTag.MAX_VALUE) {
                getAndSetUserInfo(activity);
                getFloatingFrameData(activity, params, true);
                manager.onRefreshDone(tag);
            } else if (tag.getCode() == ByteTag.ONE) {
                // 刷新tab
                getFloatingFrameData(activity, params, true);
                manager.onRefreshDone(tag);
            } else {
                QGLog.logDebug(TAG, "getFloatingFrameRefreshData; illegal refresh type");
            }
        } else {
            getFloatingFrameData(activity, params, getRefreshing());
        }
    }

    /**
     * Called only with a definite result. A gate that fails, or a request that fails, never
     * invokes it.
     */
    public interface ShowCallback {
        void onResult(boolean result);
    }
}
