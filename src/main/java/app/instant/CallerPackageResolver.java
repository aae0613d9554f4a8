/*
 * Finds the package that called a ContentProvider. From KitKat on it asks the provider directly.
 * Before that it scans the running app processes for one whose pid and uid both match the caller,
 * and returns that process's first package, or null when no process matches.
 */
package app.instant;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.Context;
import android.os.Build;

import java.util.Iterator;

public class CallerPackageResolver {
    public CallerPackageResolver() {
    }

    public static String getCallerPackage(Context context, ContentProvider contentProvider, long callingPid, long callingUid) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return contentProvider.getCallingPackage();
        } else {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator iterator = activityManager.getRunningAppProcesses().iterator();

            ActivityManager.RunningAppProcessInfo appProcess;
            // Null entries and non-matching processes keep the loop going. Running out of entries
            // returns null; a match leaves the loop.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                appProcess = (ActivityManager.RunningAppProcessInfo)iterator.next();
            } while(appProcess == null || appProcess.pid != callingPid || appProcess.uid != callingUid);

            return appProcess.pkgList != null ? appProcess.pkgList[0] : null;
        }
    }
}
