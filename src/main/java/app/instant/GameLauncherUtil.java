package app.instant;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nearme.instant.UpdateProvider;
import com.nearme.instant.persistence.GameContentUris;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.LandscapeGameActivity;
import com.nearme.instant.quickgame.account.GameUserCenterInitProviderUtil;
import com.nearme.instant.quickgame.game.InstantMobAdManager;
import com.nearme.instant.quickgame.provider.game.GameProviderUtil;
import com.nearme.play.sdk.utils.ThreadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivirel.runtime.ProviderManager;

public class GameLauncherUtil {

    /**
     * Set only by onMainProcessInit; stays null in a process that never calls it.
     */
    public static Application mainApplication;
    /**
     * Pending launch intents keyed by appId; null until the first cacheIntent call, and holds at
     * most one entry per appId.
     */
    private static HashMap<String, CachedIntent> cachedIntents;

    /**
     * Returns at once; the provider update runs on a ThreadUtil background thread and its boolean
     * result is dropped, so callers cannot learn whether it succeeded.
     */
    public static void activateGame(Context context, String appId) {
        ThreadUtil.runInBackground(new Runnable() {
            public void run() {
                doActivateGame(context, appId);
            }
        });
    }

    /**
     * Counterpart of activateGame for the inactive-game URI, also run on a background thread with
     * no result returned.
     */
    public static void deactivateGame(Context context, String appId) {
        ThreadUtil.runInBackground(new Runnable() {
            public void run() {
                doDeactivateGame(context, appId);
            }
        });
    }

    /**
     * Writes one row to the active-game URI with query appType=2, where _id is this process's slot
     * index and appId is the game; the result is true only when the provider reports at least one
     * updated row.
     */
    private static boolean doActivateGame(Context context, String appId) {
        Uri uri = GameContentUris.getActiveGameUri(context).buildUpon()
                .appendQueryParameter("appType", String.valueOf(2)).build();
        // Called outside the try, so an IllegalStateException or NumberFormatException from the
        // index lookup is not turned into a false result here.
        int index = getProcessIndex(context);
        ContentValues values = new ContentValues();
        values.put("_id", index);
        values.put("appId", appId);
        boolean ret = false;
        try {
            // Any exception from the resolver is logged and leaves ret false.
            ret = context.getContentResolver().update(uri, values, null, null) > 0;
        } catch (Exception e) {
            Logger2.logError("GameLauncherUtil", "doActiveGame; " + e.getMessage());
        }
        Logger2.logDebug("GameLauncherUtil", "doActiveGame; pkg=" + appId
                + ", ret=" + ret);
        return ret;
    }

    /**
     * Same row shape as doActivateGame, sent to the inactive-game URI; the index lookup is also
     * evaluated outside the try.
     */
    private static boolean doDeactivateGame(Context context, String appId) {
        Uri uri = GameContentUris.getInactiveGameUri(context).buildUpon()
                .appendQueryParameter("appType", String.valueOf(2)).build();
        ContentValues values = new ContentValues();
        values.put("_id", getProcessIndex(context));
        values.put("appId", appId);
        boolean ret = false;
        try {
            ret = context.getContentResolver().update(uri, values, null, null) > 0;
        } catch (Exception e) {
            Logger2.logError("GameLauncherUtil", "doInactiveGame; " + e.getMessage());
        }
        Logger2.logDebug("GameLauncherUtil", "doInactiveGame;  pkg=" + appId
                + ", ret=" + ret);
        return ret;
    }

    /**
     * The name from ProcessUtils.getProcessNameFromFramework() is tried first and
     * getProcessNameFromCmdline() only after an IllegalStateException. A second
     * IllegalStateException, or a NumberFormatException from a non-numeric suffix, reaches the
     * caller.
     */
    public static int getProcessIndex(Context context) {
        int index;
        try {
            // The framework name is read before resolveProcessIndex runs, so it is fetched even
            // when the context's class alone decides the index.
            index = resolveProcessIndex(context, org.brivirel.common.utils.ProcessUtils.getProcessNameFromFramework());
        } catch (IllegalStateException e) {
            index = resolveProcessIndex(context, org.brivirel.common.utils.ProcessUtils.getProcessNameFromCmdline());
        }
        return index;
    }

    /**
     * Class-name matches take priority over the process name: portrait and landscape launcher N
     * both map to slot N, for N from 0 to 3. Otherwise the number after '<package>:game' is
     * parsed, so with package p the process p:game2 gives 2, while p:game alone or p:gameX throws
     * NumberFormatException.
     */
    private static int resolveProcessIndex(Context context, String process) {
        // getSimpleName drops the enclosing class, so the comparisons below match on the nested
        // class name only, and a subclass of a launcher does not match.
        String simpleName = context.getClass().getSimpleName();
        if (GameActivity.GameLauncher0.class.getSimpleName().equals(simpleName)) {
            return 0;
        } else if (GameActivity.GameLauncher1.class.getSimpleName().equals(simpleName)) {
            return 1;
        } else if (GameActivity.GameLauncher2.class.getSimpleName().equals(simpleName)) {
            return 2;
        } else if (GameActivity.GameLauncher3.class.getSimpleName().equals(simpleName)) {
            return 3;
        } else if (LandscapeGameActivity.LandscapeGameLauncher0.class.getSimpleName().equals(simpleName)) {
            return 0;
        } else if (LandscapeGameActivity.LandscapeGameLauncher1.class.getSimpleName().equals(simpleName)) {
            return 1;
        } else if (LandscapeGameActivity.LandscapeGameLauncher2.class.getSimpleName().equals(simpleName)) {
            return 2;
        } else if (LandscapeGameActivity.LandscapeGameLauncher3.class.getSimpleName().equals(simpleName)) {
            return 3;
        }
        String prefix = context.getPackageName() + ":game";
        if (process.startsWith(prefix)) {
            return Integer.parseInt(process.substring(prefix.length()));
        }
        // Reached for any process outside the ':game' naming, for example the main process;
        // getProcessIndex catches the first one and retries with the cmdline name.
        throw new IllegalStateException("Illegal process name: " + process);
    }

    public static void onMainProcessInit(Application application) {
        Logger2.logDebug("GameLauncherUtil", "onMainProcessInit;" + application);
        // Keeps the application reachable from static code in the main process.
        mainApplication = application;
    }

    public static void onMainProcessInitWhenCtaPass(Application application) {
        // Only logs; hasGameProcessRunning queries ActivityManager each time this runs.
        Logger2.logDebug("GameLauncherUtil", "onMainProcessInitWhenCtaPass; hasGameRunning=" + hasGameProcessRunning(application));
    }

    /**
     * Runs the startup steps in a fixed order: statistics singleton, app initializer, method
     * statistics, user-center provider, then daily maintenance.
     */
    public static void initAppProcess(Application application, String process) {
        GameStatisticsManager.getInstance();

        AppInitializer.init(application);

        MethodStatistics.getInstance().start();

        GameUserCenterInitProviderUtil.init(application);

        runDailyMaintenance(application);
    }

    /**
     * Runs cleanup at most once per 24 hours across launches, using the per_day_last timestamp in
     * the game_launch prefs. On the first run the default 0 makes the gap huge, so cleanup runs at
     * once.
     */
    private static void runDailyMaintenance(Application application) {
        try {
            long last = application.getSharedPreferences("game_launch", Context.MODE_PRIVATE)
                    .getLong("per_day_last", 0L);
            long now = System.currentTimeMillis();
            // Math.abs also triggers cleanup when the clock has moved back by more than a day, so
            // a stored timestamp in the future cannot block cleanup indefinitely.
            if (Math.abs(now - last) > 24 * 60 * 60 * 1000L) {
                // The timestamp is written before deleting, so a failing delete is not retried
                // until the next day.
                application.getSharedPreferences("game_launch", Context.MODE_PRIVATE)
                        .edit()
                        .putLong("per_day_last", System.currentTimeMillis())
                        .apply();
                // The age limit is 2*30 days, i.e. 5,184,000,000 ms.
                GameProviderUtil.deleteOldRecords(application, 2 * 30 * 24 * 60 * 60 * 1000L);
            }
        } catch (Exception ex) {
            // Failures are printed and swallowed so process startup continues.
            ex.printStackTrace();
        }
    }

    /**
     * Only processes whose name starts with '<package>:ad' get the two ad download
     * initializations; other processes only log.
     */
    public static void onOtherProcessInit(Application application, String process) {
        Logger2.logDebug("GameLauncherUtil", "onOtherProcessInit; " + application + ", process=" + process);
        if (isAdProcess(application, process)) {
            InstantMobAdManager.initTTDownload2(application, 0, "");
            InstantMobAdManager.initGDTDownload2(application, 0, "");
        }
    }

    /**
     * Prefix match, so with package p both p:game0 and p:gamefoo count as game processes.
     */
    public static boolean isGameProcess(Context context, String process) {
        String prefix = context.getPackageName() + ":game";
        return process.startsWith(prefix);
    }

    /**
     * Prefix match, so with package p both p:ad and p:ad2 qualify.
     */
    public static boolean isAdProcess(Context context, String process) {
        String prefix = context.getPackageName() + ":ad";
        return process.startsWith(prefix);
    }


    /**
     * One slot per launcher class, keyed by its simple name, so a later launch in the same class
     * overwrites the earlier appId.
     */
    public static void saveLastLaunch(Context context, Class<? extends GameActivity> clazz, String appId) {
        SharedPreferences sp = context.getSharedPreferences("game_last_launch", Context.MODE_PRIVATE);
        sp.edit().putString("last_" + clazz.getSimpleName(), appId).apply();
    }

    /**
     * Returns the empty string when nothing was saved for this class.
     */
    public static String getLastLaunch(Context context, Class<? extends GameActivity> clazz) {
        SharedPreferences sp = context.getSharedPreferences("game_last_launch", Context.MODE_PRIVATE);
        return sp.getString("last_" + clazz.getSimpleName(), "");
    }

    /**
     * Stores the latest launch request for appId with an elapsedRealtime timestamp, which counts
     * from boot and ignores wall-clock changes; a second call for the same appId replaces the
     * first. intent must be non-null because its router_type_from extra is read.
     */
    public static void cacheIntent(String appId, String callerPkg, Intent intent, Bundle extras) {
        // A null or empty appId is ignored apart from a log line.
        if (TextUtils.isEmpty(appId)) {
            Logger2.logDebug("GameLauncherUtil", "cacheIntent; reqUri is empty");
            return;
        }
        if (cachedIntents == null) {
            // Created lazily with a small initial capacity; HashMap grows if more appIds are
            // cached.
            cachedIntents = new HashMap<>(2);
        }

        CachedIntent ci = new CachedIntent();
        ci.intent = intent;
        ci.appId = appId;
        ci.callerPkg = callerPkg;
        ci.extras = extras;
        ci.cachedAt = SystemClock.elapsedRealtime();
        ci.routerType = intent.getStringExtra("router_type_from");
        cachedIntents.put(appId, ci);
    }

    /**
     * Removes the entry as it returns it, so each cached request is handed out at most once; null
     * when appId is null or nothing is cached for it.
     */
    public static CachedIntent takeCachedIntent(String appId) {
        if (appId == null)
            return null;
        return cachedIntents != null ? cachedIntents.remove(appId) : null;
    }

    public static boolean isOneTaskRequest(String reqUri, Intent intent) {
        if (reqUri != null
                && reqUri.startsWith("hap://game")) {

            try {
                Uri uri = Uri.parse(reqUri);
                String inOneTask = uri.getQueryParameter("in_one_task");
                if ("1".equals(inOneTask)) {
                    return true;
                }
            } catch (Exception e) {
                // A parse failure is printed and the bundle check still runs.
                e.printStackTrace();
            }

            if (intent != null && intent.getExtras() != null && intent.getExtras().getBundle("extend_params") != null) {
                Bundle extraBundle = intent.getExtras().getBundle("extend_params");
                String inOneTask = extraBundle.getString("in_one_task", "");
                return "1".equals(inOneTask);
            }
        }
        return false;
    }

    /**
     * Same rule as the Intent overload, but the fallback reads in_one_task from configExtras; a
     * null or empty map gives false.
     */
    public static boolean isOneTaskRequest(String reqUri, Map<String, String> configExtras) {
        if (reqUri != null
                && reqUri.startsWith("hap://game")) {
            try {
                Uri uri = Uri.parse(reqUri);
                String inOneTask = uri.getQueryParameter("in_one_task");
                if ("1".equals(inOneTask)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (configExtras != null && configExtras.size() != 0) {
                String inOneTask = configExtras.get("in_one_task");
                return "1".equals(inOneTask);
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * True only when configExtras maps in_tsf to exactly "1"; a null map gives false.
     */
    public static boolean isInTsf(String reqUri, Map<String, String> configExtras) {
        if (configExtras == null) {
            return false;
        }
        String option = configExtras.get("in_tsf");
        return "1".equals(option);
    }

    /**
     * When update_provider reports support, the launch is handed to it, with the intent data
     * replaced by the raw_hap_uri extra if that extra is set. Otherwise the intent is started
     * directly, and nothing happens if no activity resolves it.
     */
    public static void launchGame(Context context, String url, Intent intent, Bundle options) {
        UpdateProvider upp = ((UpdateProvider) ProviderManager.getDefault().getProvider("update_provider"));
        if (upp.isSupported(context)) {
            String rawHapUri = intent.getStringExtra("raw_hap_uri");
            if (!TextUtils.isEmpty(rawHapUri)) {
                intent.setData(Uri.parse(rawHapUri));
            }
            upp.launch(context, intent);
        } else if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent, options);
        }
    }

    /**
     * Returns "" for a null intent but null for an intent without the raw_hap_uri extra.
     */
    public static String getRawHapUri(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra("raw_hap_uri");
        }
        return "";
    }

    /**
     * Scans ActivityManager's running processes for any name containing ':game', whatever its
     * package; a null or empty list gives false.
     */
    public static boolean hasGameProcessRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo pi : list) {
            if (pi != null && pi.processName != null && pi.processName.contains(":game")) {
                return true;
            }
        }
        return false;
    }

    /**
     * For callers that OneTaskConfig marks as forced, makes sure the intent's data URI carries
     * in_one_task and returns true; in every other case (not forced, null intent, null data or an
     * exception) it returns false.
     */
    public static boolean applyForceOneTask(Intent intent, String currentPackageName) {
        if (intent == null) {
            Logger2.logDebug("GameLauncherUtil", "hapGame; check force one task intent null ");
            return false;
        }

        try {
            boolean isFrceOpen = OneTaskConfig.getInstance().isForceOneTask(currentPackageName);

            Logger2.logDebug("GameLauncherUtil", "hapGame; check force one task origin = " + currentPackageName + ", ret = " + isFrceOpen);

            if (isFrceOpen) {
                Uri uri = intent.getData();
                if (uri == null) {
                    Logger2.logDebug("GameLauncherUtil", "hapGame; check force one task uri null ");
                    return false;
                }

                String pureUrl = uri.toString();
                if (!pureUrl.contains("in_one_task")) {
                    if (pureUrl.indexOf('?') >= 0) {
                        pureUrl = pureUrl + "&in_one_task=1";
                    } else {
                        pureUrl = pureUrl + "?in_one_task=1";
                    }

                    Logger2.logDebug("GameLauncherUtil", "one task handle url = " + pureUrl);
                }

                // Set even when the text is unchanged, so true means the caller was forced, not
                // that the URI was edited.
                intent.setData(Uri.parse(pureUrl));

                return true;
            }
            return false;
        } catch (Exception e) {
            Logger2.logError("GameLauncherUtil", "hapGame; check force one task e =  " + e.toString());
            return false;
        }
    }

    /**
     * Mutable holder for one request saved by cacheIntent and returned by takeCachedIntent;
     * cachedAt is an elapsedRealtime value in milliseconds.
     */
    public static class CachedIntent {
        public Intent intent;
        public String appId;
        public long cachedAt;
        public String callerPkg;
        public String routerType;
        public Bundle extras;
    }
}
