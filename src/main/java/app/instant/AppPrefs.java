package app.instant;

import android.content.Context;
import android.content.SharedPreferences;

import com.nearme.common.util.AppContextHolder;

/**
 * The preferences kept for one game package, in a file of its own.
 */
public class AppPrefs {
    private final String pkg;

    private AppPrefs(String pkg) {
        this.pkg = pkg;
    }

    public static AppPrefs of(String pkg) {
        return new AppPrefs(pkg);
    }

    public SharedPreferences getSharedPreferences() {
        return AppContextHolder.getAppContext().getSharedPreferences("app_prefs_" + pkg,
                Context.MODE_PRIVATE);
    }
}
