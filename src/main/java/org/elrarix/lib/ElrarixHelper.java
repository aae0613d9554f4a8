/*
 * Static hub between the game engine and Android: it holds the host activity and engine listener
 * from init, the end and game-info listeners, a set of activity result listeners, and the battery
 * state. Before init, runOnGLThread drops its runnable and getElrarixActivity returns null.
 * Battery level and charging flag come from a receiver that registerBatteryLevelReceiver installs
 * once and unregisterBatteryLevelReceiver removes.
 */
package org.elrarix.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Java side of the game engine: the running engine activity and its host, the battery state and
 * the listeners the engine reports to. The native engine behind it is not rebuilt (a stand-in): the
 * foreground and resume calls that would reach it change nothing here.
 */
public class ElrarixHelper {

    /**
     * Set once the game has hidden its loading screen.
     */
    public static boolean isGameLoadingHide = false;

    private static Activity sActivity;
    private static ElrarixHelperListener sListener;
    private static EndApplicationListener sEndApplicationListener;
    private static OnGameInfoUpdatedListener sOnGameInfoUpdatedListener;
    /**
     * Insertion-ordered and without duplicates; getOnActivityResultListeners hands out this same
     * set, so callers add and remove listeners on it directly.
     */
    private static final Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners = new LinkedHashSet<>();

    /**
     * Values reported until a battery broadcast arrives: full and not charging.
     */
    private static float sBatteryLevel = 1.0F;
    private static boolean sCharging = false;
    /**
     * Non-null exactly while registered, which makes repeated register or unregister calls do
     * nothing.
     */
    private static BroadcastReceiver sBatteryReceiver;

    /**
     * activity is the host the engine draws in; listener is the engine activity that runs the game.
     */
    public static void init(Activity activity, ElrarixHelperListener listener) {
        sActivity = activity;
        sListener = listener;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static ElrarixActivity getElrarixActivity() {
        // A listener passed to init that is not an ElrarixActivity makes this cast throw
        // ClassCastException.
        return (ElrarixActivity) sListener;
    }

    /**
     * Dropped when no engine activity is running.
     */
    public static void runOnGLThread(Runnable runnable) {
        if (sListener != null) {
            sListener.runOnGLThread(runnable);
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onEnterForeground() {
    }

    public static void onEnterBackground() {
    }

    public static void setEndApplicationListener(EndApplicationListener listener) {
        sEndApplicationListener = listener;
    }

    public static void setOnGameInfoUpdatedListener(OnGameInfoUpdatedListener listener) {
        sOnGameInfoUpdatedListener = listener;
    }

    public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return onActivityResultListeners;
    }

    public static void terminateProcess() {
        // Kills the current process by its own pid, so the call does not return normally.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String getCurrentLanguage() {
        // Only the language code of the default locale, e.g. "en" for en-US, without region.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Level from 0 to 1, as the last battery broadcast reported it.
     */
    public static float getBatteryLevel() {
        return sBatteryLevel;
    }

    public static boolean isCharging() {
        return sCharging;
    }

    public static void registerBatteryLevelReceiver(Context context) {
        if (sBatteryReceiver != null) {
            return;
        }
        sBatteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Level is reported against scale, e.g. 45 of 100 gives 0.45; a missing extra (-1)
                // or zero scale leaves the previous level in place.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    sBatteryLevel = level / (float) scale;
                }
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging; a missing status (-1) means not charging.
                sCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
            }
        };
        // ACTION_BATTERY_CHANGED is sticky, so registration returns the last broadcast; feeding it
        // to the receiver fills the state at once instead of waiting for the next change.
        Intent sticky = context.registerReceiver(sBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            sBatteryReceiver.onReceive(context, sticky);
        }
    }

    public static void unregisterBatteryLevelReceiver(Context context) {
        if (sBatteryReceiver != null) {
            // Clearing the field lets a later registerBatteryLevelReceiver install a new receiver.
            context.unregisterReceiver(sBatteryReceiver);
            sBatteryReceiver = null;
        }
    }

    public interface ElrarixHelperListener {
        void showDialog(String title, String message);

        void runOnGLThread(Runnable runnable);
    }

    public interface EndApplicationListener {
        void onApplicationEnded();
    }

    public interface OnGameInfoUpdatedListener {
        void onDrawCallAndJSTimeUpdated(String debugInfoString);

        void onOpenDebugView(boolean isOpen);

        void onDisableBatchGLCommandsToNative();

        void onGameInfoUpdated_0(String gameInfoString);

        void onGameInfoUpdated_1(String gameInfoString);

        void onGameInfoUpdated_2(String gameInfoString);
    }
}
