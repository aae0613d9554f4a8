/*
 * Generic key-value contract whose type parameters are inferred per call.
 */
package app.instant;

public interface KeyValueStore {
  <K, V> void put(K k, V v);
  <K, V> V get(K k);
  <K> void update(K oldKey, K newKey, int where);
}
