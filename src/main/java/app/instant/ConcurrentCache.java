/*
 * Wraps a ConcurrentHashMap. put and set both store, getMap exposes the live map, and get answers
 * a null key with null instead of letting the map throw.
 */
package app.instant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentCache<K, V> {
    private Map<K, V> map = new ConcurrentHashMap<K, V>();

    public void put(K k, V v) {
        map.put(k, v);
    }

    public V get(K key) {
        if (key == null) {
            return null;
        }
        return map.get(key);
    }

    public void set(K k, V v) {
        map.put(k, v);
    }

    public Map<K, V> getMap() {
        return map;
    }
}
