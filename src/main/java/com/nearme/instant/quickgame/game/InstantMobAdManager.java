/*
 * Sets up the ad SDK for the game running in the hosting GameActivity and gives that SDK a
 * callback object for preloading and opening ad landing pages. initAd first reads the game's
 * manifest on a background task. It then resolves the app id and ad slot ids from a cache, the
 * published-game lookup or the unpublished-app request, and gets an account token before doInitAd
 * builds the SDK parameters. Per-origin filter rules written by saveAdFilterRules are read back to
 * choose the ad flags and whether the splash ad is suppressed. The adInited flag and the lazily
 * built interactor are shared across these steps.
 */
package com.nearme.instant.quickgame.game;

import app.instant.AccountStats;
import app.instant.AppDetailRequest;
import app.instant.GamePackageManager;
import app.instant.CallbackHolder;
import app.instant.CommonUtil;
import app.instant.GameInfo;
import app.instant.GameInfoUtil;
import app.instant.GameLauncherUtil;
import app.instant.GameStatisticsManager;
import app.instant.HapDispatcher;
import app.instant.Logger2;
import app.instant.LaunchParams;
import app.instant.OTokenManager;
import app.instant.QuitDialogManager;
import app.instant.RemoteAppInfo;
import app.instant.TaskManager;
import app.instant.ServiceLocator;
import app.instant.VipManager;
import app.instant.XGameVersionInfo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cdo.jits.domain.dto.InstantDto;
import com.heytap.cdo.jits.domain.dto.InstantStatusDto;
import com.heytap.msp.mobad.api.ClassifyByAgeProvider;
import com.heytap.msp.mobad.api.IInstantInteractor;
import com.heytap.msp.mobad.api.IVIPHandler;
import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.QGInitParams;
import com.heytap.msp.mobad.api.QGMobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.xgame.util.crash.CrashRecovery;
import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.dispatcher.preload.PreloadManager;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.play.sdk.common.AesUtil;
import com.nearme.play.sdk.splash.SplashAdManager;
import com.nearme.play.sdk.splash.SplashAdView;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;
import com.nearme.transaction.BaseTransaction;
import com.oplus.quickgame.sdk.QuickGame;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Held as one process-wide instance, so the adInited flag and the interactor are shared by every
 * caller of getInstance.
 */
public class InstantMobAdManager {
    private static final String TAG = "InstantMobAdManager";
    /**
     * Set before the network lookup so a second initAd call returns early, and cleared again only
     * when the game info lookup fails.
     */
    private boolean adInited = false;
    private GameActivity gameActivity;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile InstantMobAdManager instance = null;
    private IInstantInteractor instantInteractor = null;

    private String[] sourceValues = { "", "", "", "", "", "", "", "" };


    /**
     * Renames incoming launch extra keys before they are passed to the ad SDK; getAdExtraString
     * uses it, and a repeated key keeps only the value put last.
     */
    private static Map<String, String> extraKeyAliases = new HashMap<String, String>();

    static {
        extraKeyAliases.put("o" , "E_source");
        extraKeyAliases.put("m" , "E_scene");
        extraKeyAliases.put("fApp", "E_source_fApp");
        extraKeyAliases.put("" , "");
        extraKeyAliases.put("" , "E_source_pre_o");
        extraKeyAliases.put("" , "");
        extraKeyAliases.put("" , "E_source_pre_fApp");
        extraKeyAliases.put("t" , "E_source_t");
    }

    private InstantMobAdManager(GameActivity gameActivity) {
        this.gameActivity = gameActivity;
    }


    /**
     * Only the activity passed on the first call is stored, and later arguments are ignored.
     * PreloadManager.getInstance() runs on every call so the preloader exists before the
     * interactor's prepare needs it.
     */
    public static InstantMobAdManager getInstance(GameActivity gameActivity) {
        if (instance == null) {
            synchronized (InstantSdkManager.class) {
                if (instance == null) {
                    instance = new InstantMobAdManager(gameActivity);
                }
            }
        }
        PreloadManager.getInstance();
        return instance;
    }


    /**
     * Without parsed gameInfo the wrapper gets version code 0 and version name "0". The interactor
     * and the engine first-launch time are the same values doInitAd passes to the SDK.
     */
    public MobAdWrapper buildConfig() {

        String packageName = gameActivity.gamePackage;
        int versionCode = 0;
        String versionName = "0";
        if (gameActivity.gameInfo != null) {
            versionCode = gameActivity.gameInfo.getVersionCode();
            versionName = gameActivity.gameInfo.getVersionName();
        }

        MobAdWrapper wrapper = new MobAdWrapper(
                gameActivity,
                packageName,
                versionCode,
                versionName,
                getInstantInteractor(),
                getEngineFirstLaunchTime(gameActivity));
        return wrapper;
    }

    /**
     * Built once and reused, so buildConfig and doInitAd hand the SDK the same interactor object.
     */
    public IInstantInteractor getInstantInteractor() {
        if (instantInteractor == null) {
            instantInteractor = new IInstantInteractor() {
                @Override
                public void prepare(Context context, String url, Callback callback, String traceId, String scene) {
                    Logger2.logDebug(TAG, "prepare; url=" + url + ", traceId=" + traceId +", scene=" + scene);
                    // If context or callback is null, or the url is empty, nothing is preloaded
                    // and the callback is never called.
                    if (context != null && callback != null && !TextUtils.isEmpty(url)) {
                        try {
                            PreloadManager.getInstance().preloadUrl(url, new CallbackHolder.ResultCallback() {
                                @Override
                                public void onResult(int i, String s) {
                                    Logger2.logDebug(TAG, "prepare;  onResult code=" + i + ", msg=" + s);
                                    // A preload result of 0 maps to onSucc, and any other code
                                    // goes to onFail unchanged. A synchronous exception is
                                    // reported as -1 instead.
                                    if (i == 0) {
                                        callback.onSucc();
                                    } else {
                                        callback.onFail(i, s);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFail(-1, e.getMessage());
                        }
                    }
                }

                @Override
                public void execute(Context context, String url, Callback callback, String traceId, String scene) {
                    Logger2.logDebug(TAG, "execute:" + context + "-" + url + "-" + callback + "-" + traceId + "-" + scene);


                    // A null context or callback makes this a no-op with no callback.
                    if (context != null && callback != null) {
                        try {
                            // The launch JSON records where the jump came from and gets the SDK's
                            // traceId added, and it later becomes EXTRA_FROM on the outgoing
                            // intent.
                            JSONObject fromJson = LaunchParams.getInstance().buildLaunchJson(gameActivity.gamePackage, "10006");
                            if (fromJson != null) {
                                try {
                                    fromJson.put("" , traceId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            boolean showWhenLocked = false;
                            String extraParam = null;
                            String secondExtraParam = null;
                            // Values are read from the hosting game's intent so the landing page
                            // inherits them, such as lock-screen display.
                            if (gameActivity != null && gameActivity.getIntent() != null) {
                                final Intent intent = gameActivity.getIntent();
                                showWhenLocked = intent.getBooleanExtra("show_when_locked", false);
                                extraParam = intent.getStringExtra("");
                                secondExtraParam = intent.getStringExtra("");
                            }

                            if (!TextUtils.isEmpty(url)) {
                                Uri uri = Uri.parse(url);
                                Uri.Builder uriBuilder = null;
                                // An existing swl parameter is left alone, so the flag is never
                                // duplicated.
                                if (showWhenLocked && TextUtils.isEmpty(uri.getQueryParameter("swl"))) {
                                    uriBuilder = uri.buildUpon();
                                    uriBuilder.appendQueryParameter("swl", "1");
                                }
                                if (!TextUtils.isEmpty(secondExtraParam)) {
                                    if (uriBuilder == null) {
                                        uriBuilder = uri.buildUpon();
                                    }
                                    uriBuilder.appendQueryParameter("", secondExtraParam);
                                }
                                if (!TextUtils.isEmpty(extraParam)) {
                                    if (uriBuilder == null) {
                                        uriBuilder = uri.buildUpon();
                                    }
                                    uriBuilder.appendQueryParameter("", extraParam);
                                }
                                if (uriBuilder != null) {
                                    url = uriBuilder.build().toString();
                                }
                            }
                            Logger2.logDebug(TAG, "execute; set url is " + url);
                            // The url is parsed as an intent URI and limited to this app's own
                            // package. NEW_TASK is added because the context passed in need not be
                            // an activity.
                            final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.setPackage(context.getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            if (fromJson != null) {
                                intent.putExtra("EXTRA_FROM", fromJson.toString());
                            }
                            intent.putExtra("EXTRA_SOURCE_TYPE", "");
                            intent.putExtra("EXTRA_ORIGIN", "adJump");
                            intent.putExtra("TOP_ORIGIN", gameActivity.topOrigin);
                            // The intent is dispatched from the game activity when
                            // applyForceOneTask returns true, and from the caller's context
                            // otherwise.
                            boolean flag = GameLauncherUtil.applyForceOneTask(intent, gameActivity.topOrigin);
                            Log.w("hapg", "");
                            if (flag) {
                                HapDispatcher.dispatchIntent(gameActivity, intent);
                            } else {
                                HapDispatcher.dispatchIntent(context, intent);
                            }

                            // Success is reported once the intent is dispatched, not when the
                            // target screen opens. Parse failures give -4, a missing activity
                            // gives -5 and anything else gives -6.
                            callback.onSucc();
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            callback.onFail(-4, "URISyntaxException occurred");
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            callback.onFail(-5, "Activity Not Found");
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFail(-6, e.getMessage());
                        }
                    }

                }

                @Override
                public String getPlatformVersionName(Context context) {
                    return XGameVersionInfo.getVersionParam(context);
                }

                @Override
                public String getXgamePlatformVersionName(Context context) {
                    String versionName = QuickGame.getEngineVersion(context);
                    // An engine version of "-1", matched case-insensitively, is reported to the
                    // SDK as an empty string.
                    return "-1".equalsIgnoreCase(versionName) ? "" : versionName;
                }
            };
        }
        return instantInteractor;
    }

    /**
     * Only the first successful run does anything. All work happens on a background task, and the
     * SDK init itself finishes later in callbacks.
     */
    public void initAd(boolean showSplashAd, String packageName, SplashAdView splashView, Intent intent) {
        Logger2.logDebug(TAG, "adManager has init = " + adInited + ", showSplashAd=" + showSplashAd);
        if (adInited) {
            Logger2.logDebug(TAG, "adManager has init before");
            return;
        }
        Logger2.logDebug(TAG, "adManager start init ");


        CommonUtil.postBackgroundTask(new BaseTransaction<Void>() {

            @Override
            protected Void onTask() {

                // Parsing the manifest and the lookups below may block, which is why they run off
                // the caller's thread.
                return runInit();
            }
            protected Void runInit() {
                CrashRecovery.fixGdtFiles();

                GameInfo gameInfo = GamePackageManager.getInstance().parseManifest(packageName);
                // adInited is not set when the manifest can't be read, so a later initAd call can
                // try again.
                if (gameInfo == null) {
                    Logger2.logDebug(TAG, "initAd; cannot read manifest.json, init later");
                    return null;
                }
                adInited = true;
                Logger2.logDebug(TAG, "initAd; find gameInfo=" + gameInfo);

                getGameInfo(gameActivity, packageName, new GameInfoCallback(){

                    @Override
                    public void onGameInfo(boolean success, String pkgName, long appId, String ownerTestAdSlotId, String adBoxId) {
                        if(success){
                            OTokenManager oTokenManager = OTokenManager.getInstance(gameActivity.getApplicationContext());
                            String key = oTokenManager.getToken();

                            Logger2.logDebug("Vip_Account_TAG", "before init ad, get key = " + AesUtil.encrypt(key));
                            // With no cached token, the account id is fetched first and doInitAd
                            // runs from its callback with the fetched key. Otherwise it runs at
                            // once with the cached key.
                            if(TextUtils.isEmpty(key)){
                                oTokenManager.fetchAccountId(new OTokenManager.StringCallback() {
                                    @Override
                                    public void onResult(String key) {
                                        doInitAd(showSplashAd, "" + appId, ownerTestAdSlotId, adBoxId, pkgName, gameInfo,
                                                splashView, intent, key);
                                    }
                                });
                            }else{
                                doInitAd(showSplashAd, "" + appId, ownerTestAdSlotId, adBoxId, pkgName, gameInfo,
                                        splashView, intent, key);
                            }
                        }else{
                            // The flag is cleared so that a later initAd call can retry the whole
                            // lookup.
                            adInited = false;
                            Logger2.logDebug(TAG, "initAd; getGameInfo failed! " + packageName);
                        }
                    }
                });

                return null;
            }
        });
    }

    /**
     * The lookup tries three sources in order: a ready cached entry with an app id above 1, the
     * published-game fetch, and then the unpublished-app request. The callback gets exactly one
     * result from whichever source answers first.
     */
    private void getGameInfo(final GameActivity gameActivity, String packageName, GameInfoCallback callback){
        TaskManager manager = TaskManager.getInstance();
        RemoteAppInfo remoteAppInfo = manager.getItem(packageName);
        if(remoteAppInfo !=null && remoteAppInfo.isReady() && remoteAppInfo.getAppId() > 1){
            // In the cache path, the ad position id fills the slot argument. In the published path
            // below, tagName fills it instead.
            callback.onGameInfo(true, packageName, remoteAppInfo.getAppId(), remoteAppInfo.getAdPosId(), remoteAppInfo.getAdBoxId());
            Logger2.logDebug(TAG, "getGameInfo; get from cache. remoteAppInfo=" + remoteAppInfo);
            return;
        }
        GameInfoUtil.fetchGameInfo(gameActivity, packageName, true, new GameInfoUtil.GameInfoCallback() {
            @Override
            public void onResult(boolean success, String appName, long appId, String tagName, int verCode, String adBoxId, RemoteAppInfo remoteAppInfo, InstantStatusDto instantStatusDto, Bitmap iconBitmap) {
                if(success){
                    Logger2.logDebug(TAG, "getGameInfo; get from published game dto=" + instantStatusDto);
                    callback.onGameInfo(true, packageName, appId, tagName, adBoxId);
                }else{
                    getUnPublishGameInfo(gameActivity, packageName, callback);
                }
            }
        });
    }



    /**
     * Delivers the resolved app id, splash slot id and ad box id. On failure the app id is -1 when
     * the result comes from getUnPublishGameInfo.
     */
    private interface GameInfoCallback{
        void onGameInfo(boolean success, String pkgName, long appId, String ownerTestAdSlotId, String adBoxId);
    }

    /**
     * Gathers version info, the origin-based ad flags and the account, then initialises the SDK.
     * The splash is shown only after the SDK reports success.
     */
    private void doInitAd(final boolean showSplashAd, final String appId, final String posId,
                          String adBoxId, final String packageName, final  GameInfo gameInfo,
                          final SplashAdView splashView, Intent intent, String key){
        Logger2.logDebug(TAG, "" + appId + ", pkg= " + packageName + ", posId=" + posId + "" + adBoxId);
        // The origin comes from the launch intent's EXTRA_ORIGIN. It chooses both the ad flag code
        // here and the splash filter in onSuccess.
        final String origin = intent.getExtras().getString("EXTRA_ORIGIN");
        final String versionName = gameInfo.getVersionName();
        final int versionCode = gameInfo.getVersionCode();
        final int adcode = getFilterCodeByOrigin(gameActivity, origin);

        final boolean isDebug = AppContextHolder.isDebuggable(gameActivity);
        try {

            QGInitParams.Builder builder  = new QGInitParams.Builder();
            Logger2.logDebug(TAG, "doInitAd;  adManager debug=" + isDebug + "" +
                    "\uff0c origin = " + origin);

            // The login timestamps are the engine's first-launch and first-launch-of-the-day
            // times. VIP status starts as UNKNOWN, and the handler below reacts when the SDK later
            // reports changes.
            QGInitParams initParams = builder.setAppInfo(packageName, versionName, versionCode)
                    .setUserLoginTimestamp(getEngineFirstLaunchTime(gameActivity))
                    .setDayFirstLoginTimestamp(getEngineFirstDailyLaunchTime(gameActivity))
                    .setIInstantInteractor(getInstantInteractor())
                    .setExtra(getAdExtraString(origin, intent))
                    .setAdFlags(adcode)
                    .setDebug(isDebug)
                    .setAccount(key, InitParams.Builder.VIPStatus.UNKNOWN, new IVIPHandler() {
                        @Override
                        public void promote(String s) {

                          // A stored VIP state of 1 is passed to the VIP page as true, and any
                          // other state as false.
                          int vipState = VipManager.getInstance().getVipState();
                            Log.w("Vip_Account_TAG", " ad sdk promote,  " + vipState);
                          VipManager.getInstance().jumpToVipPage(gameActivity, vipState ==1, true);
                        }

                        @Override
                        public void onVipExercise(int vipStatus) {
                            Log.w("Vip_Account_TAG", " on vip exercise,  " + vipStatus);
                            // The ad-free update message is sent before the activity is notified
                            // about the exercised VIP status.
                            VipManager.getInstance().sendUpdateAdFreeMessage(vipStatus);
                            VipManager.getInstance().notifyAdFreeExercise(gameActivity, vipStatus);
                        }
                    }).setClassifyByAgeProvider(new ClassifyByAgeProvider() {
                        @Override
                        public String getClassifyByAge() {
                            return AccountStats.getInstance().getAccountAgeType();
                        }
                    }).build();
            QGMobAdManager.getInstance().init(gameActivity, appId, initParams, new IInitListener() {
                @Override
                public void onSuccess() {
                    Logger2.logDebug(TAG, "doInitAd;  adManager onSuccess");
                    final boolean filter = getIsFilterSplashByOrigin(gameActivity, origin);
                    // The splash needs all three conditions: the caller asked for it, a slot id
                    // exists and the origin is not filtered. For example, an origin saved with
                    // filterSplash true skips it even when showSplashAd is true.
                    if (showSplashAd && !TextUtils.isEmpty(posId) && !filter) {
                        // Posted to the UI thread because the splash view is an Android view.
                        gameActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                splashView.showSplashAd(gameActivity, appId, posId, packageName,
                                        versionName, versionCode,gameActivity.isLandscape());

                            }
                        });
                        // 开屏曝光
                        GameStatisticsManager.getInstance().setAdExposed(1);
                    }

                    // The quit dialog gets the ad box id whether or not a splash was shown.
                    QuitDialogManager.getInstance().setToken(1, adBoxId);


                    // 初始化成功
                    VipManager.getInstance().onAdSdkInitSuccess();

                    Logger2.logDebug(TAG, "doInitAd; showSplashAd = " + showSplashAd + ""
                            + posId + " ,filter = " + filter);
                }

                @Override
                public void onFailed(String errorMsg) {
                    Logger2.logError(TAG, "doInitAd; init adManager onFailed " + errorMsg);
                }
            });
        } catch (Exception e) {
            Logger2.logError(TAG, "doInitAd; failed:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the app's details with a blocking request on a background task. The
     * callback is always called, with an empty slot id and a null ad box id.
     */
    private void getUnPublishGameInfo(final GameActivity activity, final String packageName, final GameInfoCallback callback) {
        Logger2.logDebug(TAG, "getUnPublishGameInfo; start");
        CommonUtil.postBackgroundTask(new Runnable() {
            @Override
            public void run() {

                AppDetailRequest request = new AppDetailRequest(packageName);
                InstantDto resultDto = null;
                boolean success = false;
                long appId = -1L;
                try {
                    resultDto = (InstantDto) ServiceLocator.getNetEngine().requestSync(null, request, null);
                    Logger2.logDebug(TAG, "getUnPublishGameInfo; result=" + resultDto);
                    // Only a positive id counts as success. For example, an id of 0 or an
                    // exception leaves success false and appId -1.
                    if (resultDto != null && resultDto.getId() > 0) {
                        success = true;
                        appId = resultDto.getId();
                    }

                } catch (Exception e) {
                    Logger2.logError(TAG, "getUnPublishGameInfo; fetch GameInfo Exception=" + e.getMessage());
                }
                callback.onGameInfo(success, packageName, appId, "", null);
            }
        });
    }


    /**
     * Copies the EXTRA_FROM JSON, renames its keys through extraKeyAliases, then adds the calling
     * package, trace id and origin. Any exception, including a non-string value in the source
     * JSON, returns the initial json value and drops the partly built params.
     */
    private String getAdExtraString(String origin, Intent intent) {
        long start = System.currentTimeMillis();
        String extraJSONStr = intent.getStringExtra("EXTRA_FROM");
        String callingPackage = intent.getStringExtra("EXTRA_CALLING_PKG");
        JSONObject params;
        String json = "";
        Set<String> needRemoveKeys = new HashSet<>();
        Map needAddKeyValues = new HashMap<>();
        try {
            if (TextUtils.isEmpty(extraJSONStr)) {
                params = new JSONObject();
            } else {
                // Removals and additions wait until the loop ends, so the key iterator is not
                // invalidated while it walks the object.
                params = new JSONObject(extraJSONStr);
                Iterator<String> it = params.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = (String) params.get(key);
                    // A key found in the alias map takes the mapped name. Any other key is rebuilt
                    // by string concatenation.
                    String newKey = extraKeyAliases.containsKey(key) ? extraKeyAliases.get(key) : ("" + key);
                    needRemoveKeys.add(key);
                    assert newKey != null;
                    needAddKeyValues.put(newKey, value);
                }
                for (String removeKey : needRemoveKeys) {
                    params.remove(removeKey);
                }
                for (Object replaceKey : needAddKeyValues.keySet()) {
                    params.put((String) replaceKey, needAddKeyValues.get(replaceKey));
                }
            }


            // These puts run after the renaming, so they win. For example, {"o":"a","m":"b"} first
            // becomes {"E_source":"a","E_scene":"b"}, and then E_source is replaced by origin.
            // With org.json, putting a null calling package leaves E_s_package absent.
            params.put("E_s_package", callingPackage);
            params.put("trace_id", GameStatisticsManager.getInstance().getSharedInfo("trace_id"));
            params.put("origin", origin);
            params.put("E_source", origin);
            json = params.toString();
            Logger2.logDebug(TAG, "getAdExtraString; json="+json + ", cost time = " +
                    (System.currentTimeMillis() - start));

        } catch (Exception e) {
            Logger2.logError(TAG, "getAdExtraString; e ="+ e.toString());

        }
        return json;
    }

    /**
     * Volatile so a thread calling initTTDownload2 sees that an earlier call already succeeded.
     */
    private static volatile boolean ttDownloadInited = false;
    /**
     * Runs the TT download setup at most once per process. The flag is set only after the SDK call
     * returns.
     */
    public static void initTTDownload2(final Context context, long startJsEngineTime, String adAppId) {
        Logger2.logDebug(TAG, "initTTDownload; has init = " + ttDownloadInited);
        if (ttDownloadInited) {
            return;
        }
        try {
            boolean debug = AppContextHolder.isDebuggable(context);
            //初始化TT下载
            QGMobAdManager.getInstance().initTTDownload(context.getApplicationContext(), debug, adAppId);
            ttDownloadInited = true;
            Log.d(TAG, "initTTDownload; init success ");
        } catch (Throwable ex) {
            ttDownloadInited = false;
            Log.d(TAG, "initTTDownload; init fail \n " + ex.getMessage());
        }
    }

    /**
     * Has no once-only guard, so each call asks the SDK to set up GDT download again. Failures,
     * including errors, are only logged.
     */
    public static void initGDTDownload2(final Context context, long startJsEngineTime, String adAppId) {
        try {
            boolean debug = AppContextHolder.isDebuggable(context);
            //初始化GDT下载
            MobAdManager.getInstance().initGDTDownload(context.getApplicationContext(), debug, false);
            Log.d(TAG, "initGDTDownload; init success ");
        } catch (Throwable ex) {
            Log.d(TAG, "initGDTDownload; init fail \n " + ex.getMessage());
        }
    }


    /**
     * Returns the engine's stored first-launch time, which doInitAd passes as the user login
     * timestamp.
     */
    public static long getEngineFirstLaunchTime(Context context) {
        long time = SplashAdManager.getLaunchTime(context);
        Logger2.logDebug("test", "EngineFirstLaunchTime = " + time);
        return time;
    }

    /**
     * Returns the engine's stored first launch of the current day, which doInitAd passes as the
     * day's first login timestamp.
     */
    public static long getEngineFirstDailyLaunchTime(Context context) {
        long time = SplashAdManager.getDailyLaunchTime(context);
        Logger2.logDebug("test", "EngineFirstDailyLaunchTime = " + time);
        return time;
    }

    /**
     * Rules are stored per origin in the "ad_filter_sp_name" preferences. The code is kept as
     * given, and the splash flag is kept as "1" or "0" for getIsFilterSplashByOrigin to read.
     */
    public void saveAdFilterRules(Context context, String origin, String filterCode, boolean filterSplash) {
        SharedPreferencesUtil.saveString(context, "ad_filter_sp_name", origin + "_key_origin_ad_filter_code", filterCode);
        SharedPreferencesUtil.putString(context, "ad_filter_sp_name", origin + "_key_ad_filter_splash", filterSplash ? "1" : "0");
        Logger2.logDebug(TAG, "saveAdFilterRules;  origin = " + origin + " filterCode = " + filterCode);
    }


    /**
     * Returns 0 when no code is stored for the origin or the stored text isn't an integer. For
     * example, "12" gives 12 and "abc" gives 0, with the error logged.
     */
    public int getFilterCodeByOrigin(Context context, String origin) {
        String filterCodeStr = SharedPreferencesUtil.getString(context, "ad_filter_sp_name", origin + "_key_origin_ad_filter_code", "");
        Logger2.logDebug(TAG, "getFilterCodeByOrigin ;  origin = " + origin + " filterCode = " + filterCodeStr);
        if (TextUtils.isEmpty(filterCodeStr)) return 0;

        int filterCode = 0;
        try {
            filterCode = Integer.parseInt(filterCodeStr);
        } catch (Exception e) {
            Logger2.logError(TAG, "getFilterCodeByOrigin; Exception = " + e.toString());
        }
        return filterCode;
    }

    /**
     * Slide-open mode always suppresses the splash, whatever the stored rules say. Otherwise only
     * a stored "1" returns true, and a missing value returns false.
     */
    public boolean getIsFilterSplashByOrigin(Context context, String origin) {
        if (SlideOpenGameManager.getInstance().supportSlideOpen2()) {
            Logger2.logError(TAG, "do not show splash ad on game-slide mode.");
            return true;
        }
        String filterSplashStr = SharedPreferencesUtil.getString(context, "ad_filter_sp_name", origin + "_key_ad_filter_splash", "");
        Logger2.logDebug(TAG, "getIsFilterSplashByOrigin;  origin = " + origin + " filterSplash = " + filterSplashStr);

        if (TextUtils.isEmpty(filterSplashStr)) return false;

        boolean filterSplash = false;
        try {
            filterSplash = "1".equals(filterSplashStr);
        } catch (Exception e) {
            Logger2.logError(TAG, "getIsFilterSplashByOrigin;  exception = " + e.toString());
        }

        return filterSplash;
    }
}
