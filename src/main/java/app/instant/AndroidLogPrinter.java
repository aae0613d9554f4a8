/*
 * Sends LogPrinter output to android.util.Log, printing nothing when the debug flag is false.
 */
package app.instant;

import android.util.Log;

public class AndroidLogPrinter implements LogPrinter {
    @Override
    public void logDebug(String tag, String msg, boolean debug) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void logWarn(String tag, String msg, boolean debug) {
        if (debug) {
            Log.w(tag, msg);
        }
    }
}
