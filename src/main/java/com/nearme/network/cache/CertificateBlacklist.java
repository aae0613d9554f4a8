package com.nearme.network.cache;

/**
 * The certificate store of the engine (cache type 2), seen as the blacklist of certificates the
 * trust managers check.
 */
public interface CertificateBlacklist {

    <K, V> void put(K key, V value);

    <K, V> V get(K key);
}
