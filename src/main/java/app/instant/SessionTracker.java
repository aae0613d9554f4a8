package app.instant;

/**
 * Writes page, click, error and event records into the session log, one line each:
 * "time|kind|first|second". Without a writer (no session) every call is dropped.
 */
public class SessionTracker implements InstantTracker {
    private static final int MODE_EVENT = 4;
    private static final int MODE_ERROR = 6;
    private final LogSinkProxy writer;
    private int maxFileCount;
    private int maxFileSize;

    public SessionTracker(LogSinkProxy writer) {
        this.writer = writer;
    }

    /**
     * How many log files the session keeps, as its config says.
     */
    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    /**
     * Largest size of one log file in MB, as the session config says.
     */
    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    private void record(String kind, String first, String second, int mode) {
        if (writer != null) {
            writer.write(System.currentTimeMillis() + "|" + kind + "|" + first + "|" + second, mode);
        }
    }

    @Override
    public void onPageEnter(String page, String pkg) {
        record("page_enter", page, pkg, MODE_EVENT);
    }

    @Override
    public void onPageExit(String page, String pkg) {
        record("page_exit", page, pkg, MODE_EVENT);
    }

    @Override
    public void onClick(String pos, String pkg) {
        record("click", pos, pkg, MODE_EVENT);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        record("error", errorCode, errorMsg, MODE_ERROR);
    }

    @Override
    public void onEvent(String event, String params) {
        record("event", event, params, MODE_EVENT);
    }

    /**
     * isNet marks an event about a network request.
     */
    @Override
    public void onEventWithFlag(String event, String params, boolean isNet) {
        record(isNet ? "net_event" : "event", event, params, MODE_EVENT);
    }
}
