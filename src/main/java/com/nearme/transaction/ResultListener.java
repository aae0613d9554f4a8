package com.nearme.transaction;

/**
 * Receives the outcome of a transaction: the transaction's type, its id, a status code, and the
 * result or the failure reason.
 */
public interface ResultListener<T> {

    void onTransactionSuccess(int type, int id, int code, T result);

    void onTransactionFailed(int type, int id, int code, Object reason);
}
