/*
 * Reads and writes two long values in the SharedPreferences that AppPrefs.of returns for the given
 * package. Unset values read as 0, and writes use apply, so they persist asynchronously.
 */
package app.instant;

import android.content.SharedPreferences;

public class ShortcutPrefs {
    public static long getRefusedTime(String pkg) {
        return getPrefs(pkg).getLong("shortcut_refused_time_by_back", 0);
    }

    public static void setRefusedTime(String pkg, long value){
        getPrefs(pkg).edit().putLong("shortcut_refused_time_by_back", value).apply();
    }

    public static long getForbiddenTime(String pkg) {
        return getPrefs(pkg).getLong("shortcut_forbidden_time", 0);
    }

    public static void setForbiddenTime(String pkg, long value){
        getPrefs(pkg).edit().putLong("shortcut_forbidden_time", value).apply();
    }

    private static SharedPreferences getPrefs(String pkg) {
        return AppPrefs.of(pkg).getSharedPreferences();
    }

}
