package app.instant;

import android.content.Context;

/**
 * Logs when an activity of the app comes to the front or goes to the back.
 */
public class ActivityListenerImpl implements ActivityListener {
    private final LogReporter reporter;

    public ActivityListenerImpl(LogReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onForeground(Context context) {
        report("foreground " + context.getClass().getName());
    }

    @Override
    public void onBackground(Context context) {
        report("background " + context.getClass().getName());
    }

    private void report(String message) {
        if (reporter != null) {
            reporter.report(new LogEntry("Activity_Info", message, (byte) 4, null, null));
        }
    }
}
