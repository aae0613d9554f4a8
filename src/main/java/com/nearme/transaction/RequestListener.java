package com.nearme.transaction;

/**
 * Listener of a request that its caller sends itself.
 */
public interface RequestListener<T> extends RequestCallback<T> {
}
