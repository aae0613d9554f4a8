/*
 * Static log front end that forwards to one LogPrinter. logDebug and logWarn pass true, so they
 * always print, while the WithFlag variants let callers suppress output.
 */
package app.instant;

public class UpgradeLog {
    private static LogPrinter printer;

    static {
        // The printer is set to AndroidLogPrinter when the class loads; no method here replaces
        // it.
        printer = new AndroidLogPrinter();
    }

    /**
     * debug日志，debug永远为true
     */
    public static void logDebug(String tag, String msg) {
        logDebugWithFlag(tag, msg, true);
    }

    /**
     * warn日志，debug永远为true
     */
    public static void logWarn(String tag, String msg) {
        logWarnWithFlag(tag, msg, true);
    }

    /**
     * 带debug标签的debug日志
     */
    public static void logDebugWithFlag(String tag, String msg, boolean isDebug) {
        printer.logDebug(tag,msg,isDebug);
    }

    /**
     * 带debug标签的warn日志
     */
    public static void logWarnWithFlag(String tag, String msg, boolean isDebug) {
        printer.logWarn(tag,msg,isDebug);
    }
}
