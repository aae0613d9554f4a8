/*
 * Static logging front end over the QGLogger singleton. Each level formats its message, adds the
 * tag through LogFormatter and passes the line under the fixed key "QGLog"; QGLogger drops lines
 * logged before init has built its logger. The level bounds stored here are read only when init
 * builds the logger, so set them first.
 */
package app.instant;

import android.content.Context;

public class Logger2 extends LogUtil2 {
    /**
     * -1 until set; handed to the log client builder unchanged.
     */
    private static int minLevel;
    private static int maxLevel;

    static {
        Logger2.minLevel = -1;
        Logger2.maxLevel = -1;
    }

    public Logger2() {
        super();
    }

    public static void setMinLevel(int minLevel) {
        Logger2.minLevel = minLevel;
    }

    public static int getMinLevel() {
        return Logger2.minLevel;
    }

    public static void setMaxLevel(int maxLevel) {
        Logger2.maxLevel = maxLevel;
    }

    public static int getMaxLevel() {
        return Logger2.maxLevel;
    }

    public static boolean isLoggerReady() {
        return QGLogger.getInstance().isLoggerReady();
    }

    public static void init(Context context, LogConfig config) {
        QGLogger.getInstance().init(context, config);
    }

    public static int logInfo(String tag, String msg) {
        // The (Object[]) null cast makes the varargs array itself null, so the message is used as
        // is and a "%" in it cannot break String.format.
        return Logger2.logInfo(tag, msg, (Object[]) null);
    }

    /**
     * Formats only when params is non-null; any exception, a bad format string among them, is
     * swallowed and the line is lost. Every level returns 0.
     */
    public static int logInfo(String tag, String tmpl, Object ... params) {
        try {
            QGLogger.getInstance().logInfo("QGLog", LogFormatter.format(tag, params != null ? String.format(tmpl, params) : tmpl));
        }
        catch (Exception e) {
        }

        return 0;
    }

    public static int logDebug(String tag, String msg) {
        return Logger2.logDebug(tag, msg, (Object[]) null);
    }

    public static int logDebug(String tag, String tmpl, Object ... args) {
        try {
            QGLogger.getInstance().logDebug("QGLog", LogFormatter.format(tag, args != null ? String.format(tmpl, args) : tmpl));
        }
        catch (Exception e) {
        }

        return 0;
    }

    public static int logWarn(String tag, String msg) {
        return Logger2.logWarn(tag, msg, (Object[]) null);
    }

    public static int logWarn(String tag, String tmpl, Object ... args) {
        try {
            QGLogger.getInstance().logWarn("QGLog", LogFormatter.format(tag, args != null ? String.format(tmpl, args) : tmpl));
        }
        catch (Exception e) {
        }

        return 0;
    }

    public static int logError(String tag, String msg) {
        return Logger2.logError(tag, msg, (Object[]) null);
    }

    public static int logError(String tag, String tmpl, Object ... args) {
        try {
            QGLogger.getInstance().logError("QGLog", LogFormatter.format(tag, args != null ? String.format(tmpl, args) : tmpl));
        }
        catch (Exception e) {
        }

        return 0;
    }

    public static void flush(boolean isSync) {
        QGLogger.getInstance().flush(isSync);
    }

    /**
     * Forwards to QGLogger, which checks the arguments and skips the upload when a required one is
     * empty.
     */
    public static void reportUserLog(String business, String extraInfo, String tag, String reason, long startTime
            , long endTime, String appKey, String appSecret, boolean isSync, UploadService.UploadListener listener) {
        QGLogger.getInstance().reportUserLog(business, extraInfo, tag, reason, startTime, endTime, appKey,
                appSecret, isSync, listener);
    }
}
