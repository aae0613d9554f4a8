package app.instant;

import android.app.Activity;
import android.os.Build;

import java.lang.ref.WeakReference;

public class CallingPackageUtil {
    /**
     * The package that started the activity: the caller of startActivityForResult, else, from
     * API 34, the package the system recorded as launching it. Null when neither is known or the
     * activity is gone.
     */
    public static String getCallingPackage(WeakReference<Activity> activityRef) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        String pkg = activity.getCallingPackage();
        if (pkg == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            pkg = activity.getLaunchedFromPackage();
        }
        return pkg;
    }
}
