/*
 * Empty interface; CacheManager holds one instance obtained from CacheFactory.newCache.
 */
package com.nearme.instant.cache;

public interface ResourceCache {

}
