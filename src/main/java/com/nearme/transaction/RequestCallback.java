package com.nearme.transaction;

/**
 * The result listener of a request transaction.
 */
public interface RequestCallback<T> extends ResultListener<T> {
}
