package app.instant;

import android.util.Log;

import org.brivirel.runtime.ProviderManager;

/**
 * Exposes logging methods for debug purpose.
 */
public class LogUtil2 {

    private static boolean enabled = false;

    private static LogPrinter defaultPrinter = new LogPrinter() {
        @Override
        public int verbose(String tag, String msg) {
            return enabled ? Log.v(tag, msg) : -1;
        }

        @Override
        public int debug(String tag, String msg) {
            return enabled ? Log.d(tag, msg) : -1;
        }

        @Override
        public int debug(String tag, String msg, Throwable tr) {
            return enabled ? Log.d(tag, msg, tr) : -1;
        }

        @Override
        public int info(String tag, String msg) {
            return enabled ? Log.i(tag, msg) : -1;
        }

        @Override
        public int warn(String tag, String msg) {
            return enabled ? Log.w(tag, msg) : -1;
        }

        @Override
        public int warn(String tag, String msg, Throwable tr) {
            return enabled ? Log.w(tag, msg, tr) : -1;
        }

        @Override
        public int error(String tag, String msg) {
            return Log.e(tag, msg);
        }

        @Override
        public int error(String tag, String msg, Throwable tr) {
            return Log.e(tag, msg, tr);
        }
    };

    public static void setEnabled(boolean enabled) {
        LogUtil2.enabled = enabled;
    }

    /**
     * Query whether logging is enabled or not.
     *
     * @return true if logging is enabled.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or activity where the
     *             log call occurs.
     * @param info The message you would like logged.
     */
    public static int verbose(String tag, String info) {
        return getPrinter().verbose(tag, info);
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or activity where the
     *             log call occurs.
     * @param info The message you would like logged.
     */
    public static int debug(String tag, String info) {
        return getPrinter().debug(tag, info);
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or activity where the
     *             log call occurs.
     * @param info The message you would like logged.
     * @param tr   An exception to log
     */
    public static int debug(String tag, String info, Throwable tr) {
        return getPrinter().debug(tag, info, tr);
    }

    /**
     * Send a INFO log message.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or activity where the
     *             log call occurs.
     * @param info The message you would like logged.
     */
    public static int info(String tag, String info) {
        return getPrinter().info(tag, info);
    }

    /**
     * Send a WARN log message
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or activity where the
     *             log call occurs.
     * @param info The message you would like logged.
     */
    public static int warn(String tag, String info) {
        return getPrinter().warn(tag, info);
    }

    /**
     * Send a WARN log message and log the exception.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or activity where the
     *             log call occurs.
     * @param info The message you would like logged.
     * @param tr   An exception to log
     */
    public static int warn(String tag, String info, Throwable tr) {
        return getPrinter().warn(tag, info, tr);
    }

    /**
     * Send an ERROR log message.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or activity where the
     *             log call occurs.
     * @param info The message you would like logged.
     */
    public static int error(String tag, String info) {
        return getPrinter().error(tag, info);
    }

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param tag  Used to identify the source of a log message. It usually identifies the class or activity where the
     *             log call occurs.
     * @param info The message you would like logged.
     * @param tr   An exception to log
     */
    public static int error(String tag, String info, Throwable tr) {
        return getPrinter().error(tag, info, tr);
    }

    private static LogPrinter getPrinter() {
        LogPrinter log = ProviderManager.getDefault().getProvider("log");
        return (log != null) ? log : defaultPrinter;
    }

    public interface LogPrinter {
        int verbose(String tag, String info);

        int debug(String tag, String info);

        int debug(String tag, String info, Throwable tr);

        int info(String tag, String info);

        int warn(String tag, String info);

        int warn(String tag, String info, Throwable tr);

        int error(String tag, String info);

        int error(String tag, String info, Throwable tr);
    }
}
