/*
 * Matches install results to callbacks by integer id. A caller takes an id from newId and
 * registers its callback with addCallback. That id must be in the result intent under EXTRA_ID so
 * that dispatch can find it.
 */
package com.heytap.upgrade.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.SparseArray;

/**
 * Routes install results, which arrive as broadcasts carrying a request id, to the callback
 * registered under that id. Each callback is called once and then dropped.
 */
class EventResultDispatcher {
    private static final String EXTRA_ID = "EventResultDispatcher.EXTRA_ID";
    private static final String EXTRA_LEGACY_STATUS = "android.content.pm.extra.LEGACY_STATUS";

    private final SparseArray<ResultCallback> callbacks = new SparseArray<>();
    private int nextId = 1;

    interface ResultCallback {
        void onResult(int status, int legacyStatus, String message);
    }

    static class OutOfIdsException extends Exception {
    }

    synchronized int newId() throws OutOfIdsException {
        // Ids start at 1 and stop at Integer.MAX_VALUE, so the counter never wraps around to ids
        // already given out.
        if (nextId == Integer.MAX_VALUE) {
            throw new OutOfIdsException();
        }
        return nextId++;
    }

    synchronized int addCallback(int id, ResultCallback callback) {
        callbacks.put(id, callback);
        return id;
    }

    void dispatch(Context context, Intent intent) {
        // An intent without the id reads 0, which newId never returns.
        int id = intent.getIntExtra(EXTRA_ID, 0);
        ResultCallback callback;
        synchronized (this) {
            // Get and remove happen under one lock, so a repeated broadcast for the same id finds
            // nothing.
            callback = callbacks.get(id);
            callbacks.remove(id);
        }
        // The callback runs outside the lock; a missing status counts as STATUS_FAILURE and a
        // missing legacy status as 0.
        if (callback != null) {
            callback.onResult(intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE),
                    intent.getIntExtra(EXTRA_LEGACY_STATUS, 0),
                    intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
        }
    }
}
