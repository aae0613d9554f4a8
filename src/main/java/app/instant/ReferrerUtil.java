package app.instant;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;

public class ReferrerUtil {
    /**
     * Uses the referrer host on API 22 and above. Otherwise, or when the host is empty, it falls
     * back to this app's package name, so the result is never empty.
     */
    public static String getReferrerPackage(Activity activity) {
        String pkg = null;
        //1. get referrer host from activity
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri uri = activity.getReferrer();
            if (uri != null && !TextUtils.isEmpty(uri.getHost())) {
                pkg = uri.getHost();
            }
        }
        // 2. get package name of our app if we didn't catch it.
        if (TextUtils.isEmpty(pkg)) {
            pkg = AppContextHolder.getAppContext().getPackageName();
        }
        return pkg;
    }
}
