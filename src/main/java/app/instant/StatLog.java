package app.instant;

import android.util.Log;

/**
 * Debug log of the statistics uploader; silent until debug is switched on.
 */
public class StatLog {
    private static final String TAG = "StatLog";
    public static boolean debug = false;

    public static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
