package com.nearme.transaction;

/**
 * Callback of a request sent through a network manager.
 */
public interface TransactionCallback<T> extends RequestCallback<T> {
}
