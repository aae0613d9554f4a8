package com.nearme.network.cache;

/**
 * The cache manager under the name the request side gives it.
 */
public interface CacheSource extends CacheManager {
}
