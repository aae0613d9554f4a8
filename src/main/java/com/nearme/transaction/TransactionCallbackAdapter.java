package com.nearme.transaction;

/**
 * A request listener that hands a success to onSuccess and a failure to onFailure, both on the
 * thread that finished the transaction.
 */
public abstract class TransactionCallbackAdapter<T> implements TransactionCallback<T> {

    @Override
    public void onTransactionSuccess(int type, int id, int code, T result) {
        onSuccess(type, id, code, result);
    }

    @Override
    public void onTransactionFailed(int type, int id, int code, Object reason) {
        onFailure(type, id, code, reason);
    }

    public abstract void onSuccess(int type, int id, int code, Object result);

    public abstract void onFailure(int type, int id, int code, Object reason);
}
