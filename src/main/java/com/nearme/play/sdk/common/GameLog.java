/*
 * Debug logging under one fixed tag that stays silent until enable is called; debugTagged puts the
 * caller's tag in brackets before the message.
 */
package com.nearme.play.sdk.common;

import android.util.Log;

public class GameLog {

    private static final String TAG = "game_instant_sdk";

    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void debug(String log) {
        if (enabled) {
            Log.d(TAG, log);
        }
    }

    public static void debugTagged(String tag, String log) {
        if (enabled) {
            Log.d(TAG, "【" + tag + "】" + log);
        }
    }

}
