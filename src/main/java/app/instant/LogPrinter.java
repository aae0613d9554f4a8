/*
 * Declares debug and warning output, each gated by a debug flag.
 */
package app.instant;

/**
 * 日志输出接口，用于打印日志
 */
public interface LogPrinter {
    public void logDebug( String tag, String msg, boolean debug);//输出Debug日志

    public void logWarn( String tag, String msg, boolean debug);//输出Warning日志
}
