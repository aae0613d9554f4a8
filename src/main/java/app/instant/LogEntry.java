package app.instant;

/**
 * One line for the log session: tag, text and level (android.util.Log levels), plus the thread
 * it came from and a free extra, both optional.
 */
public class LogEntry {
    public final String tag;
    public final String message;
    public final byte level;
    public final String thread;
    public final String extra;

    public LogEntry(String tag, String message, byte level, String thread, String extra) {
        this.tag = tag;
        this.message = message;
        this.level = level;
        this.thread = thread;
        this.extra = extra;
    }
}
