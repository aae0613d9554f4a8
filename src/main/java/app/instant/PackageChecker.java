/*
 * Lets callers ask whether a package is installed, given a Context.
 */
package app.instant;

import android.content.Context;

public interface PackageChecker {
    boolean isPackageInstalled(Context context, String pkg);
}
