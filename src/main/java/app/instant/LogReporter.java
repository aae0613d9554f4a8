package app.instant;

/**
 * Where the log session's own watchers (crashes, network, app state) hand their lines.
 */
public interface LogReporter {
    /**
     * Queues the entry with the session's other lines.
     */
    void report(LogEntry entry);

    /**
     * Writes the entry out at once, e.g. while the process is dying.
     */
    void persist(LogEntry entry);
}
