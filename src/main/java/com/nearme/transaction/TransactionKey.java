package com.nearme.transaction;

/**
 * Names a transaction; the key becomes the tag of the request it sends.
 */
public abstract class TransactionKey {

    public abstract String getKey();
}
