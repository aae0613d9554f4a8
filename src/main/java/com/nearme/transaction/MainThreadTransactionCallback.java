/*
 * Moves transaction results onto the main thread. Each callback is posted to a Handler on the main
 * looper, and the subclass's onMainThread method then runs there.
 */
package com.nearme.transaction;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the result on the main thread: onMainThreadSuccess on success, onMainThreadFailure on
 * failure.
 */
public abstract class MainThreadTransactionCallback<T> implements TransactionCallback<T> {

    /**
     * Bound to the main looper, so posts from any worker thread land on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void onTransactionSuccess(final int type, final int id, final int code, final T result) {
        // Posting returns at once, so the transaction's thread never waits on main-thread work.
        // The final parameters let the runnable capture them.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onMainThreadSuccess(type, id, code, result);
            }
        });
    }

    @Override
    public void onTransactionFailed(final int type, final int id, final int code, final Object reason) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onMainThreadFailure(type, id, code, reason);
            }
        });
    }

    /**
     * The result arrives as Object, so subclasses cast it back to T themselves.
     */
    protected abstract void onMainThreadSuccess(int type, int id, int code, Object result);

    protected abstract void onMainThreadFailure(int type, int id, int code, Object reason);
}
