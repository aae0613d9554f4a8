package com.nearme.network.cache;

/**
 * A key-value store the network engine keeps answers in.
 */
public interface Cache extends CertificateBlacklist {

    /**
     * Replaces the entry of key by value; option tells the store how.
     */
    <K> void update(K key, K value, int option);
}
