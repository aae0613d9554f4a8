package app.instant;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LruCache;
import androidx.core.app.ActivityOptionsCompat;

import com.heytap.xgame.dispatch.DispatchUtil;
import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.base.config.ConfigManager;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.LandscapeGameActivity;
import com.nearme.instant.quickgame.activity.GameTransferActivity;
import com.nearme.instant.quickgame.distribution.GameDistributionProvider;
import com.nearme.instant.quickgame.distribution.PackageInstallChecker;
import com.nearme.instant.quickgame.distribution.PreviewInfo;
import com.nearme.instant.quickgame.game.GameUtil;
import com.nearme.play.sdk.utils.AppInfoUtil;
import com.nearme.play.sdk.utils.ThreadUtil;
import com.oplus.instant.router.Instant;
import com.oplus.instant.router.callback.Callback;

import java.util.Map;
import java.util.UUID;

import org.brivirel.runtime.ProviderManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-launch URI state in fields and shares target, forceUpdate, shortcut, flag and
 * sourceUrl with BaseClient, so one instance handles one launch at a time.
 */
public class HapGameClient extends BaseClient {
    private static final String TAG = "HapGameClient";

    /**
     * Holds null, "portrait" or "landscape": set from the _ORNT_ query value, and forced to
     * "landscape" by launchGame when the game or the URI asks for landscape.
     */
    private String orientation;
    private String gameExtraOptions;
    /**
     * Only ever assigned "1", when no_qg_dlg or _NQG_ equals "1" ignoring case; it is copied into
     * the launched intent as no_qg_dlg.
     */
    private String noQgDialog;
    private String ftcParam;
    private String adpParam;
    /**
     * Maps a target package to its last accepted launch time in milliseconds; at most 8 packages
     * are kept, least recently used first out.
     */
    private LruCache<String, Long> lastLaunchTimes = new LruCache<>(8);
    private String origin = "";
    /**
     * Stays empty until getAppVersion manages to read the package info, so a failed read is
     * retried on the next call.
     */
    private String cachedAppVersion = "";
    /**
     * The redirect callback sets this to false so that the relaunch it triggers skips
     * redirectIfNeeded; launchGame sets it back to true right after the check, so only that one
     * launch bypasses the redirect.
     */
    private volatile boolean redirectAllowed = true;

    @Override
    public boolean canHandle(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String dataString = data.toString();
            boolean canDeal = dataString.toLowerCase().startsWith(getScheme());
            Logger2.logDebug(TAG, "respond; " + (canDeal ? "could" : "could not ") + " deal with uri " + dataString);
            return canDeal;
        } else {
            Logger2.logError(TAG, "respond; fail because of uri is null");
            return false;
        }
    }


    @Override
    public void handleUri(Intent intent, Uri uri) {
        String uriStr = uri.toString();
        // Cuts the scheme off by its length alone, so this expects a URI that canHandle accepted;
        // the prefix's case does not matter here.
        String path = uriStr.substring(getScheme().length());
        int index = path.indexOf('/');
        if (index < 0) {
            index = path.indexOf('?');
            if (index < 0) {
                index = path.indexOf('#');
                if (index < 0) {
                    index = path.indexOf('%');
                }
            }
        }
        if (index >= 0) {
            target = path.substring(0, index);
            parseParams(uri);
        } else {
            target = path;
        }
    }


    @Override
    public void parseParams(Uri uri) {
        super.parseParams(uri);
        // The _ORNT_ value "p" or "l", in either case, picks the orientation; any other value or a
        // missing one clears it.
        if ("p".equalsIgnoreCase(uri.getQueryParameter("_ORNT_"))) {
            orientation = "portrait";
        } else if ("l".equalsIgnoreCase(uri.getQueryParameter("_ORNT_"))) {
            orientation = "landscape";
        } else {
            orientation = null;
        }
        // no_qg_dlg is checked first and _NQG_ only as a fallback; either one equal to "1" sets
        // the flag.
        String noQgDialogStr = uri.getQueryParameter("no_qg_dlg");
        if (("1").equalsIgnoreCase(noQgDialogStr)) {
            this.noQgDialog = "1";
        } else {
            noQgDialogStr = uri.getQueryParameter("_NQG_");
            if (("1").equalsIgnoreCase(noQgDialogStr)) {
                this.noQgDialog = "1";
            }
        }
        // These three are overwritten on every parse and become null when the parameter is absent.
        gameExtraOptions = uri.getQueryParameter("_GEOS_");
        ftcParam = uri.getQueryParameter("ftc");
        adpParam = uri.getQueryParameter("adp");
    }

    @Override
    public void reset() {
        super.reset();
        orientation = null;
        gameExtraOptions = null;
    }

    @Override
    public String getClassName2(int launcherId) {
        if (launcherId == 0) {
            return GameActivity.GameLauncher0.class.getName();
        } else if (launcherId == 1) {
            return GameActivity.GameLauncher1.class.getName();
        } else if (launcherId == 2) {
            return GameActivity.GameLauncher2.class.getName();
        } else if (launcherId == 3) {
            return GameActivity.GameLauncher3.class.getName();
        }
        return "";
    }

    public String getScheme() {
        return "hap://game/";
    }


    @Override
    public void launchGame(final Context context, final Intent launchIntent) {
        if (launchIntent == null) {
            Logger2.logError(TAG, "launch; intent is null , this is impossible");
            return;
        }
        // Taken once so that the throttle check and the hap_launch_time extra use the same
        // instant.
        final long now = System.currentTimeMillis();

        //判断时间限制，对于相同的包名，两次拉起的时间间隔不得小于 1000 ,否则返回
        Long lastLaunchTime = lastLaunchTimes.get(target);
        // Math.abs also catches a clock that moved backwards. With a previous launch at 10,000 ms,
        // a call at 10,800 (gap 800) is dropped, while one at 11,001 is accepted and recorded; a
        // dropped call does not refresh the stored time.
        if (lastLaunchTime != null && Math.abs(now - lastLaunchTime) <= 1000) {
            Logger2.logError(TAG, "launch; start game too frequently, return!!!  pkg=" + target);
            return;
        } else {
            lastLaunchTimes.put(target, now);
        }

        // When the redirect sends the request to the router, the local launch stops here and any
        // later result arrives through the router callback.
        if (redirectAllowed) {
            if (redirectIfNeeded(context, launchIntent, target)) return;
        }
        redirectAllowed = true;
        // Must run before the background task, because it rewrites EXTRA_ORIGIN, TOP_ORIGIN and
        // RPK_ORIGIN on launchIntent, which the task then reads and copies.
        parseIntent(launchIntent);
        // The application context is used for class names, launcher lookup and starting the
        // activity, so the work below does not hold on to the caller's context.
        final Context appContext = context.getApplicationContext();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "current version is " + getAppVersion(appContext) + " , env is " + (DevInfoOverlay.isTestEnvironment() ? "test" : "normal"));
                String from = launchIntent.getStringExtra("EXTRA_FROM");
                String caller = launchIntent.getStringExtra("EXTRA_CALLING_PKG");
                // Overwrites the shared origin field, which createLaunchFrom reads further down.
                origin = launchIntent.getStringExtra("EXTRA_ORIGIN");
                String sourceType = launchIntent.getStringExtra("EXTRA_SOURCE_TYPE");
                Bundle extendParams = null;
                boolean hasBattleInfo = false;
                // Battle info counts only if it parses into a JsonGameInfo; hasBattleInfo later
                // sets game type 2 on a previewed record for EXTRA_FROM_BACKDOOR launches.
                if (launchIntent.getExtras() != null) {
                    extendParams = launchIntent.getExtras().getBundle("extend_params");
                    if (extendParams != null) {
                        String battleInfo = extendParams.getString("battle_info", "");
                        if (!TextUtils.isEmpty(battleInfo)) {
                            BattleJsonModels.JsonGameInfo j = JsonSerializer.fromJson(battleInfo, BattleJsonModels.JsonGameInfo.class);
                            if (j != null) {
                                Logger2.logDebug(TAG, "launch; this game has battle info ,will be seem battle game");
                                hasBattleInfo = true;
                            }
                        }

                        // Written to launchIntent before its extras are copied below, so
                        // E_scene_sub "3" reaches the new intent.
                        if (extendParams.containsKey("xgame_list_info")) {
                            launchIntent.putExtra("E_scene_sub", "3");
                        }
                    }
                }
                // A new intent is built from the caller's data, flags, extras and component, so
                // the caller's own component stays unchanged by the launcher choice below.
                Intent intent = new Intent();
                intent.setData(launchIntent.getData());
                intent.setFlags(launchIntent.getFlags());
                intent.putExtras(launchIntent.getExtras());

                ComponentName componentName = launchIntent.getComponent();
                intent.setComponent(componentName);

                String outSessionId = intent.getStringExtra("EXTRA_LAUNCH_GLOBAL_SESSION_ID");
                Logger2.logDebug(TAG, "launch; has session id = " + outSessionId);
                // A caller-supplied EXTRA_LAUNCH_GLOBAL_SESSION_ID is reused; otherwise a random
                // UUID becomes the session id. Either way it goes into E_session_id and, when the
                // provider exists, to setHost.
                HostProvider sessionProvider = (HostProvider) ProviderManager.getDefault().getProvider("SessionProvider");
                if (!TextUtils.isEmpty(outSessionId)) { //调用方提供了sessionID
                    intent.putExtra("E_session_id", outSessionId);
                    if (sessionProvider != null) {
                        sessionProvider.setHost(outSessionId);
                    }
                } else { //无调用方提供的session id，则使用random生成一个新的
                    String sessionId = UUID.randomUUID().toString();
                    Logger2.logDebug(TAG, "launch; create new session id = " + sessionId);
                    intent.putExtra("E_session_id", sessionId);
                    if (sessionProvider != null) {
                        sessionProvider.setHost(sessionId);
                    }
                }

                //如果连续两次的backdoor状态不一致，强制更新
                boolean fromBackdoor = launchIntent.getBooleanExtra("EXTRA_FROM_BACKDOOR", false);
                // The XOR is true when the value returned by swapBoolean differs from the current
                // EXTRA_FROM_BACKDOOR value; the log treats that as a switch between backdoor and
                // normal launches and forces an update.
                if (ToolkitPrefs.swapBoolean(target, fromBackdoor) ^ fromBackdoor) {
                    Logger2.logDebug(TAG, "launch; online and unline switch ,so force update");
                    forceUpdate = true;
                }

                // The caller's FORCE_UPDATE extra is used only when nothing above forced an
                // update, so it can add a forced update but never cancel one.
                if (!forceUpdate) {
                    boolean outForceUpdate = launchIntent.getBooleanExtra("FORCE_UPDATE", false);
                    Logger2.logDebug(TAG, "launch; force update for outer params is " + outForceUpdate);
                    forceUpdate = outForceUpdate;
                }
                // A new launcher is chosen when the component is missing, is not a GameActivity
                // subclass, or names a class that cannot be loaded.
                boolean needReset = false;
                if (componentName == null) {
                    Logger2.logDebug(TAG, "launch; intent component is null,need reset");
                    needReset = true;
                } else {
                    String classNameStr = componentName.getClassName();
                    try {
                        if (!GameActivity.class.isAssignableFrom(Class.forName(classNameStr))) {
                            Logger2.logDebug(TAG, "launch; intent component is not child of game activity,need reset");
                            needReset = true;
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        needReset = true;
                    }
                }
                // 没有有效的component时，重新选择要拉起的Launcher activity
                if (needReset) {
                    // When no launcher info comes back the task ends with nothing started; the
                    // throttle entry is already stored, so a retry within 1000 ms is also dropped.
                    LauncherInfoQuery.LauncherInfo launcherInfo = LauncherInfoQuery.getLauncherInfo(appContext, target, 2);
                    if (launcherInfo == null) {
                        Logger2.logDebug(TAG, "launch; select process id fail");
                        return;
                    }
                    // A launcher whose process is not alive is started in a new, cleared task.
                    if (!launcherInfo.alive) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    Logger2.logDebug(TAG, "launch; select process id is " + launcherInfo.launcherId);
                    intent.setClassName(appContext, getClassName2(launcherInfo.launcherId));
                }
                // The component is never null here, because it was either kept or set by
                // setClassName.
                Logger2.logDebug(TAG, "launch; component is " + intent.getComponent().getShortClassName());

                intent.putExtra("EXTRA_FROM_BACKDOOR", fromBackdoor);
                intent.putExtra("EXTRA_APP", target);
                intent.putExtra("game_extra_options", gameExtraOptions);
                String tempRawUri = "";
                if (launchIntent.getData() != null) {
                    tempRawUri = launchIntent.getData().toString();
                }
                intent.putExtra("raw_hap_uri", tempRawUri);

                String noQgDialogstr = noQgDialog;
                intent.putExtra("no_qg_dlg", noQgDialogstr);

                intent.putExtra("hap_launch_time", now);

                // ftc and adp are passed on only when the URI carried them; adp is also shared
                // with the statistics manager.
                if (!TextUtils.isEmpty(ftcParam)) {
                    intent.putExtra("ftc", ftcParam);
                }
                if (!TextUtils.isEmpty(adpParam)) {
                    intent.putExtra("adp", adpParam);
                    GameStatisticsManager.getInstance().putSharedInfo("adp", adpParam);
                }
                intent.putExtra("EXTRA_LAUNCH_FROM", GameStatisticsManager.createLaunchFrom(target, launchIntent, from, sourceUrl, caller, origin));

                //上报一下launch_from字段
                GameUtil.reportLaunchFrom(target, intent.getExtras());

                //解析上源信息
                ExtraParams2 params = getSourceInfo(intent, caller, sourceType);

                // A source already supplied by the caller is kept; only a missing one is filled
                // from the parsed source info.
                if (TextUtils.isEmpty(launchIntent.getStringExtra("EXTRA_SOURCE"))) {
                    intent.putExtra("EXTRA_SOURCE", params.getSource().toString());
                }

                //把source信息缓存起来
                LaunchSourceStore.put(target, params);

                //判断该应用是否可用
                if (ConfigManager.getInstance().containsEntry(AppContextHolder.getAppContext(), target)) {
                    Logger2.logError(TAG, "launch; this game is unavailable in config control");
                    intent.putExtra("APP_AVAILABLE", false);
                }

                // appContext is the application context, which is normally not an Activity, so
                // NEW_TASK is added for starting from outside an activity.
                if (!(appContext instanceof Activity)) {
                    Logger2.logDebug(TAG, "launch; start context is not activity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // When the shortcut flag is true, the launched game is told not to create a
                // shortcut.
                if (shortcut) {
                    Logger2.logDebug(TAG, "launch; this game need not create short curt");
                    intent.putExtra("shortcut", false);
                }

                // A game that may start on the lock screen also gets no shortcut, and further down
                // a zero-length animation.
                if (flag) {
                    Logger2.logDebug(TAG, "launch; this game could start when screen locked");
                    intent.putExtra("show_when_locked", true);
                    Logger2.logDebug(TAG, "launch; this game need not create short curt");
                    intent.putExtra("shortcut", false);
                }

                // The animation is picked in this order: a zero-length animation for flag or the
                // WITHOUT_ANIM extra, then for a WITHOUT_ANIM=true URI query, then the caller's
                // key_custom_launch_anim bundle, else none.
                Bundle animBundle = null;
                if (flag || launchIntent.getBooleanExtra("WITHOUT_ANIM", false)) {
                    animBundle = ActivityOptionsCompat.makeCustomAnimation(appContext, 0, 0).toBundle();
                }

                if (animBundle == null && launchIntent.getData() != null &&
                        "true".equals(launchIntent.getData().getQueryParameter("WITHOUT_ANIM"))) {
                    animBundle = ActivityOptionsCompat.makeCustomAnimation(appContext, 0, 0).toBundle();
                }

                if (animBundle == null && launchIntent.hasExtra("key_custom_launch_anim")) {
                    animBundle = launchIntent.getBundleExtra("key_custom_launch_anim");
                }

                // appInfo is the locally cached record; a record that is not ready means the game
                // is probably not installed, and it is re-queried below.
                RemoteAppInfo appInfo = TaskManager.getInstance().getItem(target);
                if (!appInfo.isReady()) {
                    Logger2.logDebug(TAG, "launch; query " + target + " not fond, may not install");
                }

                final GameDistributionProvider gameProvider;
                gameProvider = (GameDistributionProvider)
                        ProviderManager.getDefault().getProvider("game_package");
                final UpdateInfo updateInfo = new UpdateInfo(2, target);

                /**
                 * 上报该包名被调用一次
                 */
                GameStatisticsManager.getInstance().reportEventSimple(
                        "20_1000", "1000", target, (Map) null);

                Logger2.logDebug(TAG, "launch; game parse url orientation = " + orientation + " ,forceUpdate = " + forceUpdate);
                // Cached info is reused only if its orientation is "portrait" or "landscape" and
                // any all-digit game_vid equals the local version id. For example, local 12 and
                // input "15" force an update, while the default "noInput" is not all digits and is
                // ignored.
                if (!forceUpdate && appInfo.isReady()) {
                    String orn = appInfo.getAppOrientation();
                    if (!"portrait".equalsIgnoreCase(orn) && !"landscape".equalsIgnoreCase(orn)) {
                        forceUpdate = true;
                    }

                    long localVid = appInfo.getVersionId();
                    if (!forceUpdate && extendParams != null) {
                        String inputVid = extendParams.getString("game_vid", "noInput");
                        if (TextUtils.isDigitsOnly(inputVid) && !inputVid.equals(String.valueOf(localVid))) {
                            forceUpdate = true;
                            Logger2.logDebug(TAG, "launch; receive vid(" + inputVid + ") not equal local(" + localVid + ") ,so force update");
                        }
                    }
                }

                updateInfo.setForceUpdate(forceUpdate);
                intent.putExtra("FORCE_UPDATE", forceUpdate);
                // This is the fast path: a ready record, a known app, an installed package and no
                // forced update. tryFetchPackage is evaluated before the forceUpdate test, so the
                // install check runs even when an update is forced.
                if (appInfo.isReady() && GamePackageManager.getInstance().hasApp(target) && tryFetchPackage(gameProvider, updateInfo) && !forceUpdate) {
                    Logger2.logDebug(TAG, "launch; record " + target + " has installed and available");
                    intent.putExtra("APP_READY", true);

                    //取信息过去直接使用
                    intent.putExtra("game_icon", appInfo.getIconUrl());
                    intent.putExtra("game_name", appInfo.getName());
                    intent.putExtra("game_vid", "" + appInfo.getVersionId());
                    intent.putExtra("game_app_id", "" + appInfo.getAppId());
                } else {
                    AppInfoTransaction appInfoTransaction;
                    // EXTRA_FROM_BACKDOOR launches build a local record from the preview info,
                    // with version id 1 and update timestamp 1, and store it. Preview orientation
                    // 0 becomes portrait and any other value landscape. Other launches query the
                    // app info through AppInfoTransaction.
                    if (fromBackdoor) {
                        PreviewInfo previewInfo = gameProvider.getPreviewInfo(updateInfo, null);
                        if (previewInfo != null) {
                            appInfo.setAppId(Long.parseLong(previewInfo.getId()));
                            appInfo.setName(previewInfo.getName());
                            appInfo.setIconUrl(previewInfo.getIconUrl());
                            appInfo.setAppOrientation(previewInfo.getOrientation() == 0 ? "portrait" : "landscape");
                            if (hasBattleInfo) {
                                appInfo.setGameType(2);
                            } else {
                                appInfo.setGameType(1);
                            }
                            appInfo.setVersionId(1L);
                            appInfo.setUpdateTimestamp(1L);
                            TaskManager.getInstance().putItem(appInfo);
                            Logger2.logDebug("AppInfoTransaction", "fake result " + appInfo.toString());
                        }
                    } else {
                        //提前获取应用信息
                        appInfoTransaction = new AppInfoTransaction(target, 0L);
                        appInfo = appInfoTransaction.queryAppInfo();
                    }
                    // With usable info the display fields are passed on and PackageInstallChecker
                    // installs the package; without it, fetch_pkg_info false tells the launched
                    // activity that the info fetch failed.
                    if (appInfo.isReady()) {
                        intent.putExtra("fetch_pkg_info", true);

                        //取信息过去直接使用
                        intent.putExtra("game_icon", appInfo.getIconUrl());
                        intent.putExtra("game_name", appInfo.getName());
                        intent.putExtra("game_vid", "" + appInfo.getVersionId());
                        intent.putExtra("game_app_id", "" + appInfo.getAppId());

                        // 如果还没安装，需要启动下载/测试安装
                        PackageInstallChecker checkTask = PackageInstallChecker.getInstance();
                        Bundle extra = launchIntent.getBundleExtra("EXTRA_APP_EXTRA");
                        if (extra == null) {
                            extra = new Bundle();
                        }
                        // 标记包信息已获取
                        extra.putBoolean("key_pkg_fetched", true);
                        checkTask.install(updateInfo, params, extra);

                        Logger2.logDebug(TAG, "launch; success " + target + " has not install ,start download");
                    } else {
                        intent.putExtra("fetch_pkg_info", false);
                        Logger2.logDebug(TAG, "launch; failure " + target + " get pkg info fail,will show the fail activity");
                    }
                }
                // Either the app record or the URI asking for landscape moves GameLauncherN to
                // LandscapeGameLauncherN. A component that is already a landscape launcher stays
                // as it is, and any other class throws IllegalArgumentException out of the task
                // before the game starts.
                if ("landscape".equalsIgnoreCase(appInfo.getAppOrientation()) ||
                        "landscape".equalsIgnoreCase(orientation)) {
                    Logger2.logDebug(TAG, "launch; game need change orientation to landscape");
                    String clzName = intent.getComponent().getClassName();
                    if (GameActivity.GameLauncher0.class.getName().equals(clzName)) {
                        intent.setComponent(new ComponentName(appContext, LandscapeGameActivity.LandscapeGameLauncher0.class));
                    } else if (GameActivity.GameLauncher1.class.getName().equals(clzName)) {
                        intent.setComponent(new ComponentName(appContext, LandscapeGameActivity.LandscapeGameLauncher1.class));
                    } else if (GameActivity.GameLauncher2.class.getName().equals(clzName)) {
                        intent.setComponent(new ComponentName(appContext, LandscapeGameActivity.LandscapeGameLauncher2.class));
                    } else if (GameActivity.GameLauncher3.class.getName().equals(clzName)) {
                        intent.setComponent(new ComponentName(appContext, LandscapeGameActivity.LandscapeGameLauncher3.class));
                    } else if (!LandscapeGameActivity.LandscapeGameLauncher0.class.getName().equals(clzName)
                            && !LandscapeGameActivity.LandscapeGameLauncher1.class.getName().equals(clzName)
                            && !LandscapeGameActivity.LandscapeGameLauncher2.class.getName().equals(clzName)
                            && !LandscapeGameActivity.LandscapeGameLauncher3.class.getName().equals(clzName)) {
                        throw new IllegalArgumentException("invalid component name:" + clzName);
                    }
                    // The field keeps "landscape" until the next parseParams, so a later launch
                    // handled without query parameters still sees it.
                    orientation = "landscape";
                }

                // Clears EXCLUDE_FROM_RECENTS copied from the caller, so the game shows in
                // recents.
                intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                String tsf = intent.getStringExtra("router_tsf");

                // One-task requests are cached under router_tsf and the target. Unless the launch
                // type is "sdk", NEW_TASK is removed and the game starts through the transfer
                // activity with the caller's context; "sdk" launches wait for the caller to start
                // it.
                if (GameLauncherUtil.isOneTaskRequest(tempRawUri, intent)) {
                    String launchType = intent.getStringExtra("EXTRA_LAUNCH_TYPE");
                    Logger2.logDebug(TAG, "launch; start in one task , cache the intent ,wait customer to start in one task, launch type = " + launchType);
                    GameLauncherUtil.cacheIntent(tsf, target, intent, animBundle);
                    if (!"sdk".equals(launchType)) {
                        try {
                            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                            GameTransferActivity.redirectToOneTaskLauncher(context, intent);
                            GameLauncherUtil.launchGame(context, target, intent, animBundle);
                            Log.w("hapg", " do launch game rec context = " + context);
                        } catch (Exception e) {
                            Logger2.logError(TAG, "launch; start in one task , e = " + e.toString());
                        }
                    }

                } else {
                    // Without router_tsf the game starts at once; with it the intent is only
                    // cached until the caller starts it.
                    if (TextUtils.isEmpty(tsf)) {
                        Logger2.logDebug(TAG, "launch; start not in one task ,go at now");
                        GameLauncherUtil.launchGame(appContext, target, intent, animBundle);
                    } else {
                        Logger2.logDebug(TAG, "launch; start not in one task ,cache intent ,wait customer to start");
                        GameLauncherUtil.cacheIntent(tsf, target, intent, animBundle);
                    }
                }
                // Runs for every path that reaches here, including the ones that only cached the
                // intent.
                DispatchUtil.onStartPackage(appContext, target, 2);
            }
        };
        // On the main thread the work moves to a background thread, since it does app-info
        // queries; on any other thread it runs inline and blocks the caller until done.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadUtil.runInBackground(runnable);
        } else {
            runnable.run();
        }
    }


    /**
     * The result depends only on PackageInstallChecker's installed state for the target in
     * updateInfo.
     */
    private boolean tryFetchPackage(final GameDistributionProvider gameProvider, final UpdateInfo updateInfo) {
        PackageInstallChecker checkTask = PackageInstallChecker.getInstance();
        return checkTask.isInstalled(updateInfo);
    }


    /**
     * Resolves the launch origin on launchIntent. A self-call with EXTRA_FROM JSON uses its
     * pre_E_source when no origin was given; "sdk" launches copy the origin to TOP_ORIGIN;
     * deeplinks from a shortcut use "shortcut". The origin in the sourceUrl JSON, or
     * pre_E_source_origin from EXTRA_FROM, then fills RPK_ORIGIN and any empty origin.
     */
    private void parseIntent(Intent launchIntent) {

        if (launchIntent == null) {
            return;
        }

        Logger2.logDebug(TAG, "handleGameOrigin  extra = " + launchIntent.getExtras());

        String epExtra = launchIntent.getStringExtra("EXTRA_FROM");
        final String caller = launchIntent.getStringExtra("EXTRA_CALLING_PKG");
        String originExtra = launchIntent.getStringExtra("EXTRA_ORIGIN");
        String launchType = launchIntent.getStringExtra("EXTRA_LAUNCH_TYPE");
        String sourceType = launchIntent.getStringExtra("EXTRA_SOURCE_TYPE");

        Logger2.logDebug(TAG, "hapGame handle origin launchType =  " + launchType + ", sourceType = " + sourceType);

        // The first branch applies only when the caller is this app's own package and EXTRA_FROM
        // is non-empty; the three branches exclude each other.
        if (AppContextHolder.getAppContext().getPackageName().equals(caller)
                && !TextUtils.isEmpty(epExtra)) {
            Map<?, ?> epParams = JsonMapUtil.jsonToMap(epExtra);
            String preOrigin = (String) epParams.get("pre_E_source");
            Logger2.logDebug(TAG, ("checkOriginFromRpk;" + "pre_origin = " + preOrigin));

            if (!TextUtils.isEmpty(preOrigin) && TextUtils.isEmpty(originExtra)) {
                launchIntent.putExtra("EXTRA_ORIGIN", preOrigin); // 放入pre_origin字段至Intent的origin中供后续使用
                launchIntent.putExtra("TOP_ORIGIN", preOrigin);
                // Updating the local copy makes the pre_E_source value win over the RPK origin in
                // the check below.
                originExtra = preOrigin;
            }
        } else if ("sdk".equals(launchType)) {
            launchIntent.putExtra("TOP_ORIGIN", originExtra);
        } else if ("deeplink".equals(sourceType)) {
            String fFromShortcut = launchIntent.getStringExtra("EXTRA_FROM_SHORTCUT");
            if ("launch_from_shortcut".equals(fFromShortcut)) {
                launchIntent.putExtra("EXTRA_ORIGIN", "shortcut");
                launchIntent.putExtra("TOP_ORIGIN", "shortcut");
            }
        }

        // A JSONException from sourceUrl or EXTRA_FROM ends this block, but extras already written
        // stay on the intent.
        try {
            if (!TextUtils.isEmpty(sourceUrl)) {
                JSONObject jSource = new JSONObject(sourceUrl);
                String rpkOrigin = jSource.optString("origin", "");

                if (TextUtils.isEmpty(rpkOrigin) && !TextUtils.isEmpty(epExtra)) { // 获取pre_origin字段中的RPK origin
                    JSONObject jsonObject = new JSONObject(epExtra);
                    if (jsonObject.has("pre_E_source_origin")) {
                        rpkOrigin = jsonObject.getString("pre_E_source_origin");
                    }
                }

                // An RPK_ORIGIN already on the intent is never replaced.
                if (!launchIntent.hasExtra("RPK_ORIGIN") && !TextUtils.isEmpty(rpkOrigin)) {
                    launchIntent.putExtra("RPK_ORIGIN", rpkOrigin);
                }

                // An origin counts as missing when it is empty or "0". For example, origin "0"
                // with RPK origin "abc" sets EXTRA_ORIGIN to "abc".
                if ((TextUtils.isEmpty(originExtra) || "0".equals(originExtra)) && !TextUtils.isEmpty(rpkOrigin)) {
                    launchIntent.putExtra("EXTRA_ORIGIN", rpkOrigin);
                }

                Logger2.logWarn("hapGame", " rpk origin = " + rpkOrigin + "\uff0c launch type = " + launchType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the version label from versionName cut at its first underscore, then "_" plus the
     * api_level meta-data and "_" plus the versionCommit meta-data when present. For example,
     * "5.2.0_x" with api_level 7 and no commit gives "5.2.0_7". Any exception leaves the cache
     * empty.
     */
    public String getAppVersion(Context context) {
        if (TextUtils.isEmpty(cachedAppVersion)) {
            try {
                String pkName = context.getPackageName();
                String versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
                if (versionName.contains("_")) {
                    versionName = versionName.substring(0, versionName.indexOf("_"));
                }
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        pkName, PackageManager.GET_META_DATA);
                String postfix = (appInfo.metaData.get("api_level") == null ? "" : "_"
                        + appInfo.metaData.get("api_level"));
                cachedAppVersion = versionName + postfix;
                cachedAppVersion += (appInfo.metaData.get("versionCommit") != null ?
                        "_" + appInfo.metaData.get("versionCommit") : "");
            } catch (Exception e) {
                // 获取失败时保留已有的版本信息
            }
        }
        return cachedAppVersion;
    }

    /**
     * Copies f, ext and pkg from deeplink_params to the builder and sends every stats_params entry
     * plus before_redirect_origin and is_redirect "1" as stats. Each extend_params entry goes
     * through as an extra; Bundle.getString yields null for values that are not strings.
     */
    private void applyRedirectParams(Instant.Builder builder, Intent intent) {
        Bundle deeplinkParams = intent.getBundleExtra("deeplink_params");
        if (deeplinkParams != null) {
            if (deeplinkParams.containsKey("f")) {
                builder.setFrom(deeplinkParams.getString("f"));
            }
            if (deeplinkParams.containsKey("ext")) {
                builder.setExtra(deeplinkParams.getString("ext"));
            }
            if (deeplinkParams.containsKey("pkg")) {
                builder.setPackage(deeplinkParams.getString("pkg"));
            }
        }

        Bundle redirectParams = intent.getBundleExtra("stats_params");
        if (redirectParams == null) {
            redirectParams = new Bundle();
        }
        redirectParams.putString("before_redirect_origin", intent.getStringExtra("EXTRA_ORIGIN")); // 重定向前的原始origin
        redirectParams.putString("is_redirect", "1"); // 标识是否是拉起X-RUN
        for (String key : redirectParams.keySet()) {
            builder.putStat(key, redirectParams.getString(key));
        }

        Bundle extendBundle = intent.getBundleExtra("extend_params"); // 透传extend-params
        if (extendBundle != null) {
            for (String key : extendBundle.keySet()) {
                builder.putExtra(key, extendBundle.getString(key));
            }
        }
    }

    /**
     * Checks run in this order: an EXTRA_FROM_BACKDOOR launch, the dev setting, a valid game URI,
     * the server switch, the platform version, then an existing local record. Only when all of
     * them pass is the router request sent. A true result means only that the request was sent;
     * its outcome arrives later in the callback.
     */
    public boolean redirectIfNeeded(final Context context, final Intent intent, final String pkgName) {
        Log.d(TAG, "---start check redirect---");

        // backdoor拉起时不重定向
        boolean fromBackdoor = intent.getBooleanExtra("EXTRA_FROM_BACKDOOR", false);
        if (fromBackdoor) {
            Log.d(TAG, "redirect forbidden because of backdoor open.");
            return false;
        }

        // 判断backdoor设置是否禁用redirect
        if (org.brivirel.common.utils.RuntimeSwitches.devSettingsEnabled) {
            SharedPreferences pPref = context.getSharedPreferences("DevUtil", Context.MODE_PRIVATE);
            if (!pPref.getBoolean("engine_redirect", true)) {
                Log.d(TAG, "redirect forbidden because of backdoor config close");
                return false;
            }
        }

        // 校验请求uri
        Uri reqUri = intent.getData();
        if (TextUtils.isEmpty(pkgName) || reqUri == null || !HapDispatcher.isHapGameUri(reqUri.toString())) {
            Log.d(TAG, "redirect forbidden because of invalid reqUri:" + reqUri);
            return false;
        }

        // 校验是否禁用firstSwitch
        JSONObject config = EngineConfigManager.getInstance().getConfigSection("redirect_xrun_strategy");
        final SharedPreferences prefs = context.getSharedPreferences("redirect_local", Context.MODE_PRIVATE);
        // A missing config or firstSwitch defaults to 1, so only an explicit 0 blocks the
        // redirect. A package stored in redirect_local by an earlier success is still redirected.
        if (config != null && config.optInt("firstSwitch", 1) == 0) {
            if (!prefs.contains(pkgName)) {
                Log.d(TAG, "redirect forbidden because server close redirect feature. ");
                return false;
            } else {
                Log.d(TAG, "need redirect because remember last-choice, ignore firstSwitch=0");
            }
        }

        // 检查版本
        final int platformVersion = AppInfoUtil.getPackageVersionCode(context, "com.nearme.instant.platform");
        // The redirect needs a version code of at least 50200 for the platform package.
        if (platformVersion < 50200) {
            Log.d(TAG, "redirect forbidden because of ver-x-run < 50200, current " + platformVersion);
            return false;
        }

        // 校验是否存在本地launch记录
        final ResourceCacheEntry cacheEntry = TaskManager.getInstance().getTask(pkgName);
        // A local record with a positive update time means the game was run locally, so it keeps
        // launching locally.
        if (cacheEntry != null && cacheEntry.getUpdateTime() > 0) {
            Log.d(TAG, "redirect forbidden because of local launch exist.");
            return false;
        }

        // 转发到平台
        Instant.Builder instantBuilder = HapDispatcher.createInstantBuilder();
        applyRedirectParams(instantBuilder, intent);
        try {
            Instant instant = instantBuilder.setRequestUrl(reqUri.toString())
                    .setCallback(new Callback() {
                        @Override
                        public void onResponse(Callback.Response response) {
                            // A null response is only reported; no local launch follows.
                            if (response == null) {
                                Log.e(TAG, "redirect to x-run, response null.");
                                GameStatisticsManager.getInstance().reportXrunRedirectFailure(pkgName, String.valueOf(platformVersion), "null response, why?");
                                return;
                            } else if (response.getCode() != 1) {
                                Log.w(TAG, "redirect to x-run failed, code=" + response.getCode() + ", msg=" + response.getMsg() + ", restart x-game.");
                                // On failure, the redirect flag, the throttle entry and router_tsf
                                // are cleared before launchGame runs again. Without this the retry
                                // would redirect again, be dropped as too frequent within 1000 ms,
                                // or be cached instead of started.
                                redirectAllowed = false;
                                lastLaunchTimes.remove(pkgName);
                                intent.removeExtra("router_tsf");
                                launchGame(context, intent);
                                GameStatisticsManager.getInstance().reportXrunRedirectFailure(pkgName, String.valueOf(platformVersion), response.getCode() + response.getMsg());
                            } else {
                                Log.d(TAG, "redirect to x-run success.");
                                // Remembering the package lets later launches redirect even when
                                // the server sets firstSwitch to 0.
                                prefs.edit().putBoolean(pkgName, true).apply();
                                GameStatisticsManager.getInstance().reportXrunRedirectSuccess(pkgName, String.valueOf(platformVersion));
                            }
                        }
                    })
                    .build();
            // After the request is sent, the engine config is refreshed as a side step before
            // returning true.
            instant.request(context);

            // 顺便刷新一次hall_config
            EngineConfigManager.getInstance().refreshConfig(context, XGameVersionInfo.getVersionParam(context), DevInfoOverlay.isTestEnvironment());

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "redirectXRunIfNeed error:" + e.getMessage());
            GameStatisticsManager.getInstance().reportXrunRedirectFailure(pkgName, String.valueOf(platformVersion), "router error:" + e.getMessage());
        }
        return false;
    }
}
