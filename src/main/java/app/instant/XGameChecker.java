package app.instant;

import android.app.Application;
import android.os.Build;

import org.brivirel.common.utils.ProcessUtils;

/**
 * Tells which of the app's processes the code runs in.
 */
public class XGameChecker {

    /**
     * The main process is the one named after the package alone, without a ":suffix".
     */
    public static boolean isXGameApp() {
        String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : ProcessUtils.getProcessNameFromCmdline();
        return processName != null && !processName.contains(":");
    }

    /**
     * In-memory caches of provider data are kept only in the main process, which writes that data;
     * other processes read the provider each time so they never see stale rows.
     */
    public static boolean isCacheEnabled() {
        return isXGameApp();
    }
}
