/*
 * Static helpers for a game Activity's window and launch data. hideSystemUi applies a system-UI
 * flag set to the decor view once. keepSystemUiHidden only installs a listener that reapplies the
 * same set whenever the bars come back, so callers that want both an immediate and a lasting
 * effect call both. The boolean picks the full set, which also hides the status bar, or a set that
 * hides only the navigation bar. reportLaunchFrom passes a launch-source extra to a provider.
 */
package com.nearme.instant.quickgame.game;

import app.instant.LaunchFromProvider;
import app.instant.QGLog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;

import org.brivirel.runtime.ProviderManager;

public class GameUtil {

    /**
     * @param isHideHomeKey 是否同时隐藏状态栏，虚拟按键始终隐藏
     */
    public static void hideSystemUi(Activity activity, boolean isHideHomeKey) {
        // Full mode hides both bars and lays content out behind them. Sticky immersion means a
        // swipe shows the bars only briefly.
        int hideStatusBar = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Reduced mode lacks FULLSCREEN, so the status bar stays visible while the navigation bar
        // is hidden.
        int showStatusBar = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        try {
            int flag = isHideHomeKey ? hideStatusBar : showStatusBar;
            activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        } catch (Exception e) {
            QGLog.logError("GameUtil", "hideVirtualButton;  Exception : " + e.getMessage());
        }
    }

    /**
     * Nothing changes on screen until the next visibility change. Calling this again replaces the
     * earlier listener on that decor view.
     */
    public static void keepSystemUiHidden(Activity activity, boolean isHideHomeKey) {
        int hideStatusBar = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int showStatusBar = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        try {
            final int flag = isHideHomeKey ? hideStatusBar : showStatusBar;
            // The decor view keeps the listener, so the listener holds the activity only weakly
            // and does nothing once it is collected.
            final WeakReference<Activity> activityRef = new WeakReference<>(activity);
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    QGLog.logDebug("GameUtil", "onSystemUiVisibilityChange 1");
                    Activity activityTemp = activityRef.get();
                    if (activityTemp == null) {
                        return;
                    }
                    // Visibility 0 after a touch has HIDE_NAVIGATION cleared, so the flags are set
                    // again. In reduced mode, a visible status bar alone triggers nothing.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
                            || (isHideHomeKey && (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)) {
                        QGLog.logDebug("GameUtil", "onSystemUiVisibilityChange2");
                        activityTemp.getWindow().getDecorView().setSystemUiVisibility(flag);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bundle must be non-null. A missing or empty extra sends nothing, and the unchecked cast
     * needs the registered provider to be a LaunchFromProvider.
     */
    public static void reportLaunchFrom(String appid, Bundle bundle) {
         String launchFrom = bundle.getString("EXTRA_LAUNCH_FROM");
        if (!TextUtils.isEmpty(launchFrom)) {
            ((LaunchFromProvider) ProviderManager.getDefault().getProvider("LaunchFromProvider")).setParam(appid, launchFrom);
        }
    }
}
