/*
 * Configures the network library at startup. HTTPS checking is turned on, the channel is set to an
 * agent tag built from the device model, a fixed segment and the app version code, and the app key
 * is set to the installed version name.
 */
package app.instant;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.DeviceUtil;
import com.nearme.network.util.NetAppUtil;

public class NetConfig {

    private static String cachedVersionName;

    public static void init(Context context) {
        NetAppUtil.setHttpsCheck(true);
        NetAppUtil.setChannel(buildAgentTag());
        NetAppUtil.setAppKey(getVersionName(context));
    }

    private static String buildAgentTag() {
        return DeviceUtil.getDeviceModel()
                + "#20185#"
                + AppContextHolder.getAppVersionCode();
    }

    private static String getVersionName(Context context) {
        // The version name is looked up once and cached. If the lookup fails the field stays
        // empty, null is returned, and the next call tries again.
        if (TextUtils.isEmpty(cachedVersionName)) {
            PackageManager manager = context.getPackageManager();
            try {
                cachedVersionName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersionName;
    }

}
