package app.instant;

import android.content.Context;

/**
 * Device helpers of the cloud config client.
 */
public class DeviceUtil {

    /**
     * The application context of the given context; null when it has none.
     */
    public static Context getAppContext(Context context) {
        return context.getApplicationContext();
    }
}
