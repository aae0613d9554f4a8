package app.instant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Logs the screen going on and off, and the user unlocking it, while the app runs.
 */
public final class AppStateReceiver extends BroadcastReceiver {
    private final LogReporter reporter;

    public AppStateReceiver(LogReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (reporter != null) {
            reporter.report(new LogEntry("App_State", intent.getAction(), (byte) 4, null, null));
        }
    }

    /**
     * A failed registration is ignored, like the network receiver's.
     */
    public void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(this, filter);
        } catch (Throwable e) {
        }
    }
}
