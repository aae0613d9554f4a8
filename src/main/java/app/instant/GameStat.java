package app.instant;

import java.util.Map;

/**
 * Contract for analytics: recording events with an optional value, flag or parameter map,
 * recording errors with stack text, flushing, and reading the session count.
 */
public interface GameStat {
    void recordEvent(String tag, String event);
    void recordEventWithValue(String tag, String event, String value);
    void recordEventWithFlag(String tag, String event, String flag, boolean isWg);
    void recordEventWithParams(String tag, Map<String, String> params);
    void recordError(String tag, String msg, String stack);
    void flush();
    int getSessionCount();
}
