/*
 * Broadcast receiver that, on each connectivity change, reports the current network state as a log
 * entry through the LogReporter. It receives nothing until register is called, and any error
 * during registration is silently ignored.
 */
package app.instant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class NetworkChangeReceiver2 extends BroadcastReceiver {
    private LogReporter reporter;

    public NetworkChangeReceiver2(LogReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Reporting runs on a new thread for each broadcast so that onReceive returns quickly; a
        // burst of changes starts one thread per change.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (reporter != null) {
                    LogEntry entry = new LogEntry("Network_Info", NetworkStateProvider.getState(), (byte)4, null, null);
                    reporter.report(entry);
                }
            }
        }).start();
    }

    public final void register(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(this, intentFilter);
        } catch (Throwable e) {
        }
    }
}
