/*
 * Does the launch-time bookkeeping for a game. onStartPackage marks the launch, restarts the
 * package's task, runs the periodic background jobs at most once per two minutes, and starts an
 * upgrade check when UpdatePrefs says one is due. putLaunchExtras stamps an intent with the start
 * time, a fresh session id and a source type.
 */
package com.heytap.xgame.dispatch;

import app.instant.CtaManager;
import app.instant.DailyStatistics;
import app.instant.Logger2;
import app.instant.MemoryReducer;
import app.instant.Prefs;
import app.instant.TaskLauncher;
import app.instant.TaskManager;
import app.instant.TransactionRunner;
import app.instant.UpdateManager;
import app.instant.UpdatePrefs;
import app.instant.UserTraceConfigTransaction;
import app.instant.XGameStat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nearme.instant.base.config.ConfigManager;

import java.util.UUID;

public class DispatchUtil {
    /**
     * 在游戏启动时要做的事情.
     */
    public static void onStartPackage(Context context, String pkgName, int type) {
        Logger2.debug("DispatchUtil", "whenStartPackage: " + pkgName);
        CtaManager.checkCta();
        Prefs.markUseAppGame();
        TaskLauncher.runTask(pkgName);
        TaskManager.getInstance().resetTask(pkgName);

        long delayMillis = 120 * 1000L;// 2分钟
        long now = System.currentTimeMillis();
        long lastFetchTime = Prefs.getPreLastBulkFetchTime();
        // Runs when two minutes have passed, or when the clock reads earlier than the stored time.
        // For example, with a stored time of 1,000,000, now 1,090,000 is too soon, while now
        // 1,120,000 runs. The stored time is updated before the jobs start.
        if ((now < lastFetchTime) || ((now - lastFetchTime) >= delayMillis)) {
            Prefs.setPreLastBulkFetchTime(now);
            runPeriodicTasks();
        }

        // The check time is saved right after the check starts, not when it completes.
        if (UpdatePrefs.isLaunchCheckDue(context)) {
            UpdateManager um = UpdateManager.getInstance(context);
            um.checkUpgrade(true);
            UpdatePrefs.saveLaunchCheckTime(context);
        }
    }

    private static void runPeriodicTasks() {
        // 获取配置
        ConfigManager.getInstance().updateConfig(false);
        // 定时回收内存
        MemoryReducer.scheduleReduce();
        // 日志上传
        XGameStat.upload();
        TransactionRunner.startTransaction(new UserTraceConfigTransaction());
        // 定时统计
        DailyStatistics.schedule();
    }

    private static final String EXTRA_START_CURRENT_TIME_MILLIS = "EXTRA_START_CURRENT_TIME_MILLIS";
    private static final String EXTRA_LAUNCH_GLOBAL_SESSION_ID = "EXTRA_LAUNCH_GLOBAL_SESSION_ID";
    private static final String EXTRA_SOURCE_TYPE = "EXTRA_SOURCE_TYPE";

    /**
     * A null intent is ignored. The start time and a new UUID are always written, but an existing
     * non-empty source type is kept; otherwise sourceType is used, or "other" when that is empty,
     * so a null sourceType with no extra gives "other".
     */
    public static void putLaunchExtras(Intent intent, long launchStartTime, String sourceType) {
        if (intent != null) {
            intent.putExtra(EXTRA_START_CURRENT_TIME_MILLIS, launchStartTime);
            intent.putExtra(EXTRA_LAUNCH_GLOBAL_SESSION_ID, UUID.randomUUID().toString());
            String levelType = intent.getStringExtra(EXTRA_SOURCE_TYPE);
            if (TextUtils.isEmpty(levelType)) {
                levelType = TextUtils.isEmpty(sourceType) ? "other" : sourceType;
                intent.putExtra(EXTRA_SOURCE_TYPE, levelType);
            }
        }
    }
}
