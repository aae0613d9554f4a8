/*
 * Extends CacheManager with an optional Clearable that is emptied along with the managed caches
 * and is also trimmed when memory runs low.
 */
package app.instant;

public final class BitmapCacheManager extends CacheManager implements CacheProvider, Component2 {
    private Clearable listener;
    private int maxSize = -1;

    @Override
    public String getName() {
        return "cache";
    }

    @Override
    public void clearCaches() {
        if (listener != null) {
            listener.clear();
        }
        super.clearCaches();
    }

    @Override
    public void trimMemory(int level) {
        super.trimMemory(level);
        // super.trimMemory already clears the listener at BACKGROUND or above through the
        // overridden clearCaches; with maxSize at -1, maxSize / 2 is 0, so this trim empties it.
        if (level >= TRIM_MEMORY_UI_HIDDEN) {
            if (null != listener && listener instanceof BitmapLruCache) {
                ((BitmapLruCache)listener).trimToSize(maxSize / 2, false);
            }
        }
    }
}
