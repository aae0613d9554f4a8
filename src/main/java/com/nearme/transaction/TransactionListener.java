package com.nearme.transaction;

/**
 * A result listener whose callbacks run on the thread that finished the transaction. Subclasses
 * that only care about success leave failures ignored.
 */
public abstract class TransactionListener<T> implements TransactionCallback<T> {

    @Override
    public void onTransactionFailed(int type, int id, int code, Object reason) {
    }
}
