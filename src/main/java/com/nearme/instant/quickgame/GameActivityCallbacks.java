/*
 * Watches activity lifecycle events to report when a game enters the foreground or background to
 * GameStatisticsManager. A counter of started activities tracks visibility. A transition counts
 * only when the activity crossing between zero and one is the GameActivity held in
 * foregroundActivity. Launch and background records run off the callback through
 * TransactionRunner. A static list of created, not yet destroyed activities lets finishAll close
 * them all.
 */
package com.nearme.instant.quickgame;

import app.instant.GameStatisticsManager;
import app.instant.LogBridge;
import app.instant.Logger2;
import app.instant.TransactionRunner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.transaction.BaseTransaction;

import java.util.ArrayList;

public class GameActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Static and shared by every instance. It is filled on create, emptied on destroy and read by
     * finishAll.
     */
    private static ArrayList<Activity> activities = new ArrayList<Activity>();


    /**
     * The most recently created GameActivity. It is cleared when any GameActivity is destroyed,
     * even a different one.
     */
    private GameActivity foregroundActivity;
    /**
     * Number of started but not yet stopped activities; a value of 1 right after the increment
     * means the app just became visible.
     */
    private int startedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger2.logDebug("GameActivityCallbacks", "onActivityCreated");
        if (activity instanceof GameActivity) {
            foregroundActivity = (GameActivity) activity;
        }
        activities.add(activity);
    }
    @Override
    public void onActivityStarted(Activity activity) {

        Logger2.logDebug("GameActivityCallbacks", "onActivityStarted");
        startedCount++;

        // Foreground is reported only when the first activity to start is the tracked game
        // activity; another activity starting first is ignored.
        if (startedCount == 1 && foregroundActivity != null) {
            if(foregroundActivity == activity) {
                Logger2.logDebug("GameActivityCallbacks", "onActivityStarted; \u7a0b\u5e8f\u8fdb\u5165\u524d\u53f0");
              final  String gamePackage = foregroundActivity.gamePackage;
                if(TextUtils.isEmpty(gamePackage)){
                    return ;
                }
                GameStatisticsManager.getInstance().recordGameForeground(gamePackage);
                // The foreground is recorded even when the game is not running, but the launch
                // record only for a running game.
                if (!foregroundActivity.isGameRunning()) {
                    return;
                }
                // Captured on the main thread before the transaction, so the task records against
                // this same intent.
                final Intent launchIntent = foregroundActivity.getIntent();
                TransactionRunner.startTransaction(new BaseTransaction() {
                    @Override
                    protected Object onTask() {
                        return doTransaction();
                    }

                    protected Void doTransaction() {
                        GameStatisticsManager.getInstance().recordGameLaunchInThirty(gamePackage, launchIntent);
                        return null;
                    }
                });

            }
        }
    }
    @Override
    public void onActivityResumed(Activity activity) {

    }
    @Override
    public void onActivityPaused(Activity activity) {

    }
    @Override
    public void onActivityStopped(Activity activity) {
        Logger2.logDebug("GameActivityCallbacks", "onActivityStopped");
        startedCount--;
        // Mirrors the start check: the count falls to zero and the stopped activity is the tracked
        // game activity.
        if (startedCount == 0 && foregroundActivity != null) {
            if(foregroundActivity == activity){
                Logger2.logDebug("GameActivityCallbacks", "onActivityStopped; \u7a0b\u5e8f\u8fdb\u5165\u540e\u53f0");
                final String gamePackage = foregroundActivity.gamePackage;
                if(!TextUtils.isEmpty(gamePackage)){
                    final Intent backgroundIntent = foregroundActivity.getIntent();
                    TransactionRunner.startTransaction(new BaseTransaction<Object>(){
                        @Override
                        protected Object onTask() {
                            // Strips click_id from this package's stored launch data before the
                            // background event is recorded.
                            GameStatisticsManager.getInstance().removeLaunchFromKey(gamePackage,"click_id");
                            GameStatisticsManager.getInstance().recordGameBackground(gamePackage,backgroundIntent);
                            return null;
                        }
                    });
                }
                // Runs whenever the tracked game activity moves to the background, even when
                // gamePackage is empty.
                LogBridge.setDebugEnabled(true);
            }
        }
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        if(activity instanceof GameActivity) {
            this.foregroundActivity = null;
        }
        activities.remove(activity);
    }

    /**
     * Calls finish on each tracked activity by index, printing any exception and moving on. finish
     * does not remove list entries here; removal happens later in onActivityDestroyed.
     */
    public static void finishAll(){
        Logger2.logDebug("GameActivityCallbacks", "finishAll");
        for(int i=0; i<activities.size(); i++) {
            Activity activity = activities.get(i);
            try {
                Logger2.logDebug("GameActivityCallbacks", "finishing;" + activity);
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
