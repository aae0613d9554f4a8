package app.instant;

/**
 * The Interface Cache provider.
 */
public interface CacheProvider extends CacheLookup {
}
