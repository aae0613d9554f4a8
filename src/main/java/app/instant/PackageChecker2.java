/*
 * Reports whether the running app's package name equals one fixed name.
 */
package app.instant;

import android.content.Context;

public class PackageChecker2 {
    public static boolean isXGamePackage(Context context) {
        return "com.heytap.xgame".equals(context.getPackageName());
    }
}
