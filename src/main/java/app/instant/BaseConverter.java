/*
 * Derives every converter's cache key by hashing the key's toString bytes.
 */
package app.instant;

public abstract class BaseConverter<K, V> implements Converter<K, V> {
    @Override
    public String toKey(K key) {
        return HashUtils.hash(key.toString().getBytes());
    }
}
