/*
 * Receives install-commit broadcasts and forwards each one to a single lazily created
 * EventResultDispatcher shared across the process. The static helpers let ApkInstaller reserve ids
 * and register callbacks on that same dispatcher before it commits.
 */
package com.heytap.upgrade.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallResultReceiver extends BroadcastReceiver {
    private static final Object lock = new Object();
    private static EventResultDispatcher dispatcher;

    /**
     * Creation happens under the lock so concurrent first callers share one instance.
     */
    private static EventResultDispatcher getDispatcher() {
        synchronized (lock) {
            if (dispatcher == null) {
                dispatcher = new EventResultDispatcher();
            }
        }
        return dispatcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        getDispatcher().dispatch(context, intent);
    }

    /**
     * The context is unused; the token and callback go straight to the dispatcher, and its return
     * value is passed back.
     */
    static int registerCallback(Context context, int token, EventResultDispatcher.ResultCallback callback)
            throws EventResultDispatcher.OutOfIdsException {
        return getDispatcher().addCallback(token, callback);
    }

    static int allocateId() throws EventResultDispatcher.OutOfIdsException {
        return getDispatcher().newId();
    }
}
