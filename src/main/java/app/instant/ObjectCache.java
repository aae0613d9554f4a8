package app.instant;

/**
 * A named cache of objects that the cache component hands out.
 */
public interface ObjectCache {
    <K, V> void put(K key, V value);

    <K> void update(K key, K value, int opType);

    <K, V> V get(K key);
}
