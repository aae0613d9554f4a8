package app.instant;

/**
 * Detailed logs of the upgrade flow, printed only while UpgradeConfig.debug is on.
 */
public class DebugLog {
    public static void log(String msg) {
        UpgradeLog.logDebugWithFlag(UpgradeConfig.UPGRADE, msg, UpgradeConfig.debug);
    }
}
