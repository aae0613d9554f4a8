package app.instant;

/**
 * A named cache of objects that the cache component hands out: a KeyValueStore under the name
 * the cache classes use.
 */
public interface ObjectCache extends KeyValueStore {
}
