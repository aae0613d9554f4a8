/*
 * newCache returns a new EmptyCache on each call, a ResourceCache implementation with no members.
 */
package com.nearme.instant.cache;

public class CacheFactory {
    public static ResourceCache newCache() {
        return new EmptyCache();
    }

    public static class EmptyCache implements ResourceCache {

    }
}
