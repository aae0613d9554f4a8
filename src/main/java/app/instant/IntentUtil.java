package app.instant;

import android.content.Intent;

/**
 * Intent helpers.
 */
public class IntentUtil {

    /**
     * Limits the intent to the given package, so a broadcast built from it reaches only that
     * package's receivers.
     */
    public static void attachPackage(String packageName, Intent intent) {
        intent.setPackage(packageName);
    }
}
