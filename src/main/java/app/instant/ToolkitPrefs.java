package app.instant;

import android.content.Context;
import android.content.SharedPreferences;

import com.nearme.common.util.AppContextHolder;

/**
 * Small per-key flags kept across launches.
 */
public class ToolkitPrefs {
    private static final String PREFS_NAME = "toolkit_prefs";

    /**
     * Stores value under key and returns the value stored before (false the first time).
     */
    public static synchronized boolean swapBoolean(String key, boolean value) {
        SharedPreferences prefs = AppContextHolder.getAppContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean previous = prefs.getBoolean(key, false);
        prefs.edit().putBoolean(key, value).apply();
        return previous;
    }
}
