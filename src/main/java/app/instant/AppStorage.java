package app.instant;

import android.content.Context;

import java.io.File;

/**
 * App Storage Controller
 */
public interface AppStorage {
    /**
     * Returns a combined size of the given package's stored data.
     */
    long getSize(Context context, String pkg);

    /**
     * Get pref directory
     */
    File getPreferenceDir(Context context, String pkg);

    /**
     * Clear all app files
     */
    void clear(Context context, String pkg);
}
