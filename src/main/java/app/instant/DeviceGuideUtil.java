package app.instant;

import android.content.Context;
import android.provider.Settings;

import com.nearme.common.util.AppContextHolder;

/**
 * Whether the device has passed its setup guide, and since when. Android keeps no time for the
 * pass, so the time kept in Prefs is when this app first saw it passed.
 */
public class DeviceGuideUtil {

    private static boolean isProvisioned(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    /**
     * Records the pass time the first time the guide is found passed.
     */
    public static boolean checkDeviceGuide(Context context) {
        if (!isProvisioned(context)) {
            return false;
        }
        if (Prefs.getPreDevicesGuidePassTime() == 0) {
            Prefs.setPreDevicesGuidePassTime(System.currentTimeMillis());
        }
        return true;
    }

    /**
     * The pass time as seen now: the current time once the guide is passed, 0 before.
     */
    public static long readPassTime() {
        return isProvisioned(AppContextHolder.getAppContext()) ? System.currentTimeMillis() : 0L;
    }

    /**
     * The recorded pass time, 0 while none is recorded.
     */
    public static long getPassTime() {
        return Prefs.getPreDevicesGuidePassTime();
    }
}
