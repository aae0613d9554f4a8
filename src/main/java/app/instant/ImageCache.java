/*
 * Wraps a BaseCache built by CacheBuilder and forwards put, update and get to it. One constructor
 * builds a disk cache with a memory layer and the other a disk-only cache. Both raise the entry
 * cap to Integer.MAX_VALUE so only size limits apply. Both use the given directory only when it is
 * non-empty and passes FileUtil.checkDirectory.
 */
package app.instant;

import android.text.TextUtils;

import com.nearme.common.util.FileUtil;
import com.nearme.platform.cache.CacheBuilder;

import java.io.File;

public class ImageCache implements ObjectCache {
    private BaseCache cache;

    public ImageCache(String imageCacheDir, int memoryCacheSize, long diskCacheSize, boolean isBitmapSrc) {
        // Bitmap sources are stored with BitmapConverter, anything else with
        // SerializableConverter.
        CacheBuilder.Builder builder = CacheBuilder.createDiskWithMemory()
                .setStorage(isBitmapSrc ? new BitmapConverter() : new SerializableConverter())
                .setMemoryCacheSize(memoryCacheSize)
                .setDiskCacheSize(diskCacheSize)
                .setMaxEntries(Integer.MAX_VALUE);

        if (!TextUtils.isEmpty(imageCacheDir) && FileUtil.checkDirectory(imageCacheDir)) {
            // When the directory is empty or fails the check, no directory is set on the builder.
            builder.setDirectory(new File(imageCacheDir));
        }
        cache = builder.build();
    }

    public ImageCache(String imageCacheDir, long diskCacheSize, boolean isBitamp, boolean isCompress) {
        BaseConverter converter;
        // The bitmap flag outranks isCompress; compression only picks ByteArrayConverter for
        // non-bitmap data.
        if (isBitamp) {
            converter = new BitmapConverter();
        } else {
            if (isCompress) {
                converter = new ByteArrayConverter();
            } else {
                converter = new SerializableConverter();
            }
        }
        CacheBuilder.Builder builder = CacheBuilder.createDisk()
                .setStorage(converter)
                .setMaxEntries(Integer.MAX_VALUE)
                .setDiskCacheSize(diskCacheSize);
        if (!TextUtils.isEmpty(imageCacheDir) && FileUtil.checkDirectory(imageCacheDir)) {
            builder.setDirectory(new File(imageCacheDir));
        }
        cache = builder.build();
    }

    @Override
    public <K, V> void put(K key, V value) {
        cache.put(key, value);
    }

    @Override
    public <K> void update(K key, K value, int opType) {
        cache.update(key, value, opType);
    }

    @Override
    public <K, V> V get(K key) {
        return cache.get(key);
    }

    /**
     * Returns the same BaseCache this wrapper forwards to, so changes through it show here too.
     */
    public BaseCache getCache() {
        return cache;
    }
}
