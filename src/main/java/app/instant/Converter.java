/*
 * Contract for turning values into cache entries and back, and keys into strings.
 */
package app.instant;

public interface Converter<K, V> {

    CacheEntry toEntry(V value, int ttl);

    V fromEntry(CacheEntry entry);

    String toKey(K key);

}
