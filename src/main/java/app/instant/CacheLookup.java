/*
 * Finds an ObjectCache by name; CacheManager implements it with default limits.
 */
package app.instant;

public interface CacheLookup {
    public abstract ObjectCache getCache(String cacheName);
}
