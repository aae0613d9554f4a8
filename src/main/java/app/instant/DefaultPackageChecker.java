/*
 * Decides whether a package is installed by calling PackageManager.getPackageInfo with no flags; a
 * NameNotFoundException means it is not installed.
 */
package app.instant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DefaultPackageChecker implements PackageChecker {

    @Override
    public boolean isPackageInstalled(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            // A null info also counts as not installed.
            return info != null;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }
}
