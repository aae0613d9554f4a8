/*
 * Fixed-level front for LogClient: each method passes its tag and message to LogClient.log with
 * DEBUG, INFO, WARN or ERROR, and log then decides on logcat and file output.
 */
package app.instant;

/**
 * Writes one line at a fixed level through its LogClient.
 */
public class LogAdapter {
    private final LogClient client;

    LogAdapter(LogClient client) {
        this.client = client;
    }

    public void debug(String tag, String msg) {
        client.log(LogClient.DEBUG, tag, msg);
    }

    public void info(String tag, String msg) {
        client.log(LogClient.INFO, tag, msg);
    }

    public void warn(String tag, String msg) {
        client.log(LogClient.WARN, tag, msg);
    }

    public void error(String tag, String msg) {
        client.log(LogClient.ERROR, tag, msg);
    }
}
