/*
 * Adapts LogEntry values to the session's LogSinkProxy as pipe-separated lines, with the entry's
 * level as the write mode; persist additionally flushes.
 */
package app.instant;

/**
 * Writes the watchers' entries into the session log as "level|tag|message|thread|extra".
 */
public class LogReporterImpl implements LogReporter {
    private final LogSinkProxy writer;

    public LogReporterImpl(LogSinkProxy writer) {
        this.writer = writer;
    }

    @Override
    public void report(LogEntry entry) {
        // With no writer, entries are dropped.
        if (writer != null) {
            writer.write(format(entry), entry.level);
        }
    }

    @Override
    public void persist(LogEntry entry) {
        if (writer != null) {
            writer.write(format(entry), entry.level);
            // Flushing right after the write gets the line out even if the process ends next.
            writer.flush();
        }
    }

    private static String format(LogEntry entry) {
        // The level prints as a number, and a missing thread becomes the calling thread's name:
        // level 6, tag "Net", message "down", no thread or extra, called on main, gives
        // "6|Net|down|main|".
        return entry.level + "|" + entry.tag + "|" + entry.message + "|"
                + (entry.thread == null ? Thread.currentThread().getName() : entry.thread) + "|"
                + (entry.extra == null ? "" : entry.extra);
    }
}
