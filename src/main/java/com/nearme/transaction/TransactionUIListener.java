package com.nearme.transaction;

/**
 * A result listener whose callbacks run on the main thread, under their full names.
 */
public abstract class TransactionUIListener<T> extends h<T> {

    @Override
    protected final void b_(int type, int id, int code, Object result) {
        onTransactionSuccessUI(type, id, code, result);
    }

    @Override
    protected final void a_(int type, int id, int code, Object reason) {
        onTransactionFailedUI(type, id, code, reason);
    }

    protected abstract void onTransactionSuccessUI(int type, int id, int code, Object result);

    protected abstract void onTransactionFailedUI(int type, int id, int code, Object reason);
}
