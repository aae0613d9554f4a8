package com.nearme.network.cache;

/**
 * A key-value store the network engine keeps answers in.
 */
public interface Cache {

    <K, V> void put(K key, V value);

    /**
     * Replaces the entry of key by value; option tells the store how.
     */
    <K> void update(K key, K value, int option);

    <K, V> V get(K key);
}
