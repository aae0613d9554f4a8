/*
 * Reads and sets screen brightness on a 0 to 1 scale. Reading uses the window's own override and
 * falls back to the system setting, scaled from 0–255. Setting clamps the value first. It then
 * writes the window override when automatic brightness is on or on Android 6.0 and above, and
 * otherwise writes the system setting.
 */
package app.instant;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenBrightness {
    public static float getScreenBrightness(Activity activity) {
        float curBrightnessValue = activity.getWindow().getAttributes().screenBrightness;
        // -1 means the window has no override of its own. For example, a system value of 128
        // becomes 128 / 255 ≈ 0.502. If reading the setting fails, -1 is returned.
        if (curBrightnessValue == -1f) {
            ContentResolver cr = activity.getContentResolver();
            try {
                curBrightnessValue = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS) / 255f;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return curBrightnessValue;
    }
    public static void setScreenBrightness(Activity activity, float value) {
        float curBrightnessValue = 0;
        // Clamps to [0, 1], so 1.7 becomes 1 and -0.2 becomes 0; NaN fails both tests and passes
        // through unchanged.
        if (value <= 0) {
            curBrightnessValue = 0;
        } else if (value >= 1) {
            curBrightnessValue = 1;
        } else {
            curBrightnessValue = value;
        }

        if (ScreenBrightness.isAutoBrightnessEnabled(activity) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 自动亮度或Android 6.0及以上时调整窗口亮度
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = curBrightnessValue;
            activity.getWindow().setAttributes(lp);
        } else {
            // 手动亮度时写入系统设置
            int brightnessValue = (int) (255 * curBrightnessValue);
            ContentResolver cr = activity.getContentResolver();
            try {
                // Failures here, such as a missing settings permission, are only printed; the
                // brightness stays as it was.
                Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isAutoBrightnessEnabled(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        try {
            // A missing setting throws, which is treated as manual mode.
            int status = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (status == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
