package app.instant;

import android.content.Context;

import java.util.Map;

/**
 * The app's statistics front end: events go to StatisticsMixer, which hands each one to the
 * legacy or the track SDK under the app's own statistics id.
 */
public class XGameStat {
    private static final int APP_ID = 20211;
    private static final StatisticsMixer reporter = new StatisticsMixer();
    private static volatile boolean initialized;

    /**
     * Sets the reporters up once per process; the main process (upload true) also sends what is
     * already recorded.
     */
    public static synchronized void init(Context context, boolean upload) {
        if (!initialized) {
            reporter.init(context, APP_ID, "STAT_APP_KEY_PLACEHOLDER", "STAT_APP_SECRET_PLACEHOLDER", null);
            initialized = true;
        }
        if (upload) {
            reporter.flush();
        }
    }

    public static void reportEvent(String eventId, String eventCode, long timestamp, Map<String, String> params) {
        reporter.report(APP_ID, eventId, eventCode, timestamp, params);
    }

    public static void upload() {
        if (initialized) {
            reporter.flush();
        }
    }
}
