/*
 * Installs CrashHandler once per process outside debug mode, and keeps a crash counter in the
 * "crash_recovery" shared preferences that CrashHandler checks through checkRepeatCrash and that
 * clearRepeatCrashFlag resets. fixGdtFiles is a one-time cleanup of entries in the app data
 * directory, guarded by a flag in the same preferences.
 */
package com.heytap.xgame.util.crash;

import app.instant.StatsStub;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.FileUtil;

import java.io.File;

public class CrashRecovery {
    private static boolean initialized;
    private static boolean recoveryNeeded;

    /**
     * Debug builds keep the existing handler. The initialized flag turns repeat calls into no-ops,
     * so a second CrashHandler never wraps the first. The feature switch becomes the handler's
     * reportBaseInfo.
     */
    public static void init(Context context, String unionKey) {
        if (AppContextHolder.isDebugMode(context)) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        recoveryNeeded = StatsStub.isFeatureEnabled(context, unionKey);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(recoveryNeeded));
    }

    /**
     * Stays false until init runs in a non-debug build with the feature enabled.
     */
    public static boolean getRecoveryNeeded() {
        return recoveryNeeded;
    }

    public static void fixGdtFiles() {
        if (AppContextHolder.getAppContext() == null) {
            return;
        }

        int versionCode = AppContextHolder.getVersionCode(AppContextHolder.getAppContext());
        File dataDir = AppContextHolder.getAppContext().getFilesDir();
        if (dataDir == null || dataDir.getParentFile() == null) {
            return;
        }
        // Lists the parent of the files directory, which is the app's own data directory.
        File[] files = dataDir.getParentFile().listFiles();
        if(files == null || files.length == 0){
            return;
        }

        SharedPreferences prefs = AppContextHolder.getAppContext().getSharedPreferences("crash_recovery",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        boolean fixed = prefs.getBoolean("fix_gdt_flag", false);
        if(fixed){
            return;
        }
        // The flag is written before anything is deleted, so the cleanup is not retried on later
        // launches even if it is interrupted.
        prefs.edit().putBoolean("fix_gdt_flag",true).apply();

        for (int i = 0; i < files.length; i++) {
            // Every entry whose absolute path contains "gdt" is deleted recursively, and the
            // result is logged.
            if (files[i].getAbsolutePath().contains("gdt")) {
                android.util.Log.e("CrashUtil", FileUtil.deleteDir(files[i].getAbsolutePath())
                        + " delete dir=" + files[i].getAbsolutePath());
            }
        }

        // Also deletes one fixed XML file under shared_prefs and logs the outcome with the version
        // code.
        File nativeProfile = new File(dataDir.getParentFile(), "shared_prefs/com.qq.e.sdkconfig.xml");
        android.util.Log.e("CrashUtil", FileUtil.deleteFile(nativeProfile)
                + " delete file=" + nativeProfile.getAbsolutePath() + ", appVersionCode=" + versionCode);
    }

    /**
     * Crashes less than 30000 ms after the last stored crash raise the count; a longer gap resets
     * it to 1. Example: crashes at 0 s, 10 s and 25 s give 1, 2 and 3, and the third returns true
     * without saving, so the stored count stays 2.
     */
    public static boolean checkRepeatCrash() {
        if (AppContextHolder.getAppContext() == null) {
            return false;
        }
        SharedPreferences prefs = AppContextHolder.getAppContext().getSharedPreferences("crash_recovery",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();

        long lastTime = prefs.getLong("crash_last_time", 0);
        int repeatedTimes = prefs.getInt("crash_repeated_times", 0);
        if ((System.currentTimeMillis() - lastTime) <= 30000) {
            repeatedTimes++;
        } else {
            repeatedTimes = 1;
        }

        if (repeatedTimes >= 3) {
            Log.e("CrashUtil", "crash repeat times=" + repeatedTimes);
            return true;
        }

        editor.putInt("crash_repeated_times", repeatedTimes);
        editor.putLong("crash_last_time", System.currentTimeMillis());
        // commit writes synchronously, so the count is on disk before the crash handler continues.
        editor.commit();
        return false;
    }

    /**
     * Removes both keys, so the next checkRepeatCrash starts again at 1.
     */
    public static void clearRepeatCrashFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("crash_recovery",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("crash_repeated_times");
        editor.remove("crash_last_time");
        editor.apply();
        Log.e("CrashUtil", "clearRepeatCrashFlag..");
    }
}
