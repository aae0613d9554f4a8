package app.instant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Checks on the uid of a caller of the app's providers.
 */
public class CallerCheckUtil {
    /**
     * The instant platform app, which shares the history of the games.
     */
    private static final String PLATFORM_PACKAGE = "com.nearme.instant.platform";

    public static boolean isSameUid(int uid, int callerUid) {
        return uid == callerUid;
    }

    public static boolean isTrustedUid(Context context, int callerUid) {
        String[] packages = context.getPackageManager().getPackagesForUid(callerUid);
        if (packages != null) {
            for (String pkg : packages) {
                if (PLATFORM_PACKAGE.equals(pkg)) {
                    return isSystemUid(context, callerUid);
                }
            }
        }
        return false;
    }

    public static boolean isSameSignature(Context context, int uid, int callerUid) {
        return context.getPackageManager().checkSignatures(uid, callerUid)
                == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * System uids, and apps that came with the system image.
     */
    public static boolean isSystemUid(Context context, int callerUid) {
        if (callerUid < Process.FIRST_APPLICATION_UID) {
            return true;
        }
        PackageManager manager = context.getPackageManager();
        String[] packages = manager.getPackagesForUid(callerUid);
        if (packages != null) {
            for (String pkg : packages) {
                try {
                    ApplicationInfo info = manager.getApplicationInfo(pkg, 0);
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // a package that went away is not trusted
                }
            }
        }
        return false;
    }
}
