/*
 * Wraps one private SharedPreferences file with a getter, setter or remover per key. prefs goes
 * through the application context, so every caller's Context reaches the same store. Every write
 * uses apply, which changes the in-memory values at once and writes to disk later. Getters fall
 * back to defaults when a key is absent: 0 for the version code; "" for urls, md5s, progress and
 * the install root; and "0" for status and sizes. The patch state, saved path, flags, retry count,
 * start time, pause and error keys have only removers here.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.upgrade.model.UpgradeInfo;

/**
 * Saved state of the app's own upgrade: the offered package, the download's progress and where
 * packages are stored. Sizes and the status are kept as decimal text ("0" when unset).
 */
public class UpgradePrefs {
    /**
     * Name of the preferences file; renaming it leaves everything saved under the old name
     * unreachable.
     */
    private static final String PREFS_NAME = "upgrade_prefs";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_UPGRADE_FLAG = "upgrade_flag";
    private static final String KEY_APK_URL = "apk_url";
    private static final String KEY_APK_MD5 = "apk_md5";
    private static final String KEY_PATCH_URL = "patch_url";
    private static final String KEY_PATCH_MD5 = "patch_md5";
    private static final String KEY_DOWNLOAD_STATUS = "download_status";
    private static final String KEY_DOWNLOADED_SIZE = "downloaded_size";
    private static final String KEY_TOTAL_SIZE = "total_size";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_INSTALL_ROOT = "install_root";
    private static final String KEY_PATCH_STATE = "patch_state";
    private static final String KEY_SAVED_PATH = "saved_path";
    private static final String KEY_FLAGS = "flags";
    private static final String KEY_RETRY_COUNT = "retry_count";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_PAUSE_STATE = "pause_state";
    private static final String KEY_ERROR_STATE = "error_state";

    /**
     * Uses the application context so that an activity's Context passed in is not kept by the
     * store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes one key and applies it asynchronously, like every other write here.
     */
    private static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Writes all six offer fields in one editor, so a reader sees either the whole new offer or
     * the old one, never a mix.
     */
    public static void saveUpgradeInfo(Context context, UpgradeInfo info) {
        prefs(context).edit()
                .putInt(KEY_VERSION_CODE, info.versionCode)
                .putInt(KEY_UPGRADE_FLAG, info.upgradeFlag)
                .putString(KEY_APK_URL, info.apkUrl)
                .putString(KEY_APK_MD5, info.apkMd5)
                .putString(KEY_PATCH_URL, info.patchUrl)
                .putString(KEY_PATCH_MD5, info.patchMd5)
                .apply();
    }

    /**
     * Removes only the offer fields; download status, sizes, progress and the install root stay
     * until their own removers run.
     */
    public static void clearUpgradeInfo(Context context) {
        prefs(context).edit().remove(KEY_VERSION_CODE).remove(KEY_UPGRADE_FLAG).remove(KEY_APK_URL)
                .remove(KEY_APK_MD5).remove(KEY_PATCH_URL).remove(KEY_PATCH_MD5).apply();
    }

    /**
     * Returns 0 when no offer is saved, so a saved offer with versionCode 0 cannot be told apart
     * from no offer.
     */
    public static int getVersionCode(Context context) {
        return prefs(context).getInt(KEY_VERSION_CODE, 0);
    }

    public static String getApkUrl(Context context) {
        return prefs(context).getString(KEY_APK_URL, "");
    }

    public static String getApkMd5(Context context) {
        return prefs(context).getString(KEY_APK_MD5, "");
    }

    public static void clearApkMd5(Context context) {
        remove(context, KEY_APK_MD5);
    }

    public static String getPatchUrl(Context context) {
        return prefs(context).getString(KEY_PATCH_URL, "");
    }

    public static String getPatchMd5(Context context) {
        return prefs(context).getString(KEY_PATCH_MD5, "");
    }

    /**
     * The status is stored as text, and "0" is what a fresh or cleared store reports.
     */
    public static String getDownloadStatus(Context context) {
        return prefs(context).getString(KEY_DOWNLOAD_STATUS, "0");
    }

    /**
     * Stores the text as given without checking it.
     */
    public static void setDownloadStatus(Context context, String status) {
        prefs(context).edit().putString(KEY_DOWNLOAD_STATUS, status).apply();
    }

    /**
     * Clears the status alone; downloaded size, total size and progress keep their last values.
     */
    public static void clearDownloadState(Context context) {
        remove(context, KEY_DOWNLOAD_STATUS);
    }

    /**
     * Sizes are decimal text, e.g. "1048576"; callers parse them themselves.
     */
    public static String getDownloadedSize(Context context) {
        return prefs(context).getString(KEY_DOWNLOADED_SIZE, "0");
    }

    public static void setDownloadedSize(Context context, String size) {
        prefs(context).edit().putString(KEY_DOWNLOADED_SIZE, size).apply();
    }

    public static void clearDownloadedSize(Context context) {
        remove(context, KEY_DOWNLOADED_SIZE);
    }

    public static String getTotalSize(Context context) {
        return prefs(context).getString(KEY_TOTAL_SIZE, "0");
    }

    public static void setTotalSize(Context context, String size) {
        prefs(context).edit().putString(KEY_TOTAL_SIZE, size).apply();
    }

    /**
     * Percent as text, "" before any download.
     */
    public static String getProgress(Context context) {
        // Unlike the sizes, the default here is "", not "0", so "no download yet" differs from
        // "0%".
        return prefs(context).getString(KEY_PROGRESS, "");
    }

    public static void setProgress(Context context, String progress) {
        prefs(context).edit().putString(KEY_PROGRESS, progress).apply();
    }

    /**
     * Once set, UpgradeUtils.getDownloadDir returns this path instead of choosing between external
     * and internal storage.
     */
    public static void setInstallRootDir(Context context, String path) {
        prefs(context).edit().putString(KEY_INSTALL_ROOT, path).apply();
    }

    /**
     * After removal, getDownloadDir goes back to choosing between external and internal app
     * storage.
     */
    public static void clearInstallRoot(Context context) {
        remove(context, KEY_INSTALL_ROOT);
    }

    public static void clearPatchState(Context context) {
        remove(context, KEY_PATCH_STATE);
    }

    public static void clearSavedPath(Context context) {
        remove(context, KEY_SAVED_PATH);
    }

    public static void clearFlags(Context context) {
        remove(context, KEY_FLAGS);
    }

    public static void clearRetryCount(Context context) {
        remove(context, KEY_RETRY_COUNT);
    }

    public static void clearStartTime(Context context) {
        remove(context, KEY_START_TIME);
    }

    public static void clearPauseState(Context context) {
        remove(context, KEY_PAUSE_STATE);
    }

    public static void clearErrorState(Context context) {
        remove(context, KEY_ERROR_STATE);
    }

    /**
     * Where packages are installed, "" when not set.
     */
    static String getInstallRootDir(Context context) {
        return prefs(context).getString(KEY_INSTALL_ROOT, "");
    }
}
