package com.nearme.transaction;

/**
 * A request listener under the short callback names its callers use: b on success, a on failure,
 * both on the thread that finished the transaction.
 */
public abstract class g<T> implements TransactionCallback<T> {

    @Override
    public void onTransactionSuccess(int type, int id, int code, T result) {
        b(type, id, code, result);
    }

    @Override
    public void onTransactionFailed(int type, int id, int code, Object reason) {
        a(type, id, code, reason);
    }

    public abstract void b(int type, int id, int code, Object result);

    public abstract void a(int type, int id, int code, Object reason);
}
