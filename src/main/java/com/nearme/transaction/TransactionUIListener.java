package com.nearme.transaction;

/**
 * A result listener whose callbacks run on the main thread, under their full names.
 */
public abstract class TransactionUIListener<T> extends MainThreadTransactionCallback<T> {

    @Override
    protected final void onMainThreadSuccess(int type, int id, int code, Object result) {
        onTransactionSuccessUI(type, id, code, result);
    }

    @Override
    protected final void onMainThreadFailure(int type, int id, int code, Object reason) {
        onTransactionFailedUI(type, id, code, reason);
    }

    protected abstract void onTransactionSuccessUI(int type, int id, int code, Object result);

    protected abstract void onTransactionFailedUI(int type, int id, int code, Object reason);
}
