package app.instant;

import com.nearme.network.util.LogUtility;

/**
 * Logs under the "PAYLOG" tag only after enable is called, and nothing turns logging off again.
 */
public class PayLog {
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void log(String message) {
        if (enabled) {
            LogUtility.debug("PAYLOG", message);
        }
    }
}
