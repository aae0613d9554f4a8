package com.nearme.transaction;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the result on the main thread: b_ on success, a_ on failure.
 */
public abstract class h<T> implements TransactionCallback<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void onTransactionSuccess(final int type, final int id, final int code, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                b_(type, id, code, result);
            }
        });
    }

    @Override
    public void onTransactionFailed(final int type, final int id, final int code, final Object reason) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                a_(type, id, code, reason);
            }
        });
    }

    protected abstract void b_(int type, int id, int code, Object result);

    protected abstract void a_(int type, int id, int code, Object reason);
}
