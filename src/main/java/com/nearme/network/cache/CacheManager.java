package com.nearme.network.cache;

/**
 * Gives the engine's caches by type: 0 memory, 1 disk, 2 offline (where the certificate store
 * sits).
 */
public interface CacheManager {

    Cache getCache(int type);
}
