package com.nearme.network.cache;

/**
 * Gives the engine's caches by type: 0 memory, 1 disk, 2 offline.
 */
public interface CacheSource {

    Cache getCache(int type);
}
