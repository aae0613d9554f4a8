/*
 * Statistics entry points that do nothing: recordEvent discards its arguments and isFeatureEnabled
 * always returns false.
 */
package app.instant;

import android.content.Context;

public class StatsStub {
    public StatsStub() {
    }

    public static void recordEvent(Context context, String feature, String optValue) {}

    public static boolean isFeatureEnabled(Context context, String feature) {
        return false;
    }
}
