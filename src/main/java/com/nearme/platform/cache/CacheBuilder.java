package com.nearme.platform.cache;

import app.instant.BaseCache;
import app.instant.Converter;
import app.instant.DiskCache;
import app.instant.HybridCache;
import app.instant.SoftLruCache;

import java.io.File;

public final class CacheBuilder {
  /* Builder for creating a {@link BaseCache} */
  public static class Builder {
    /**
     * This default is always overwritten, because the only constructor takes a type.
     */
    private Type cacheType = Type.DISK_WITH_MEMORY;
    private CacheConfig config = new CacheConfig();
    private BaseCache cache = null;

    public Builder(Type type) {
      cacheType = type;
    }

    /*
     * Creates the cache matching this builder's type with the given converter.
     */
    public Builder setStorage(Converter<?, ?> storage) {
      // The cache kind is fixed by the constructor's type. A later call replaces any cache made by
      // an earlier one. A null type makes this switch throw NullPointerException.
      switch (cacheType) {
        case DISK_WITH_MEMORY:
          cache = new HybridCache(storage) ;
          break;
        case MEMORY:
          cache = new SoftLruCache(storage);
          break;
        case DISK:
          cache = new DiskCache(storage);
          break;
        default:
          break;
      }
      return this;
    }

    /*
     * Sets a max size of memory cache.
     */
    public Builder setMemoryCacheSize(long size) {
      config.setMemorySize(size);
      return this;
    }

    /*
     * Sets a max size of disk cache.
     */
    public Builder setDiskCacheSize(long size) {
      config.setDiskSize(size);
      return this;
    }

    /*
     * Sets a max count of entries for disk cache.
     */
    public Builder setMaxEntries(int max) {
      config.setMaxEntries(max);
      return this;
    }

    /*
     * Sets a directory of disk cache.
     */
    public Builder setDirectory(File directory) {
      config.setDirectory(directory);
      return this;
    }

    /**
     * setStorage must be called before build(); until then cache is null and applyConfig throws
     * NullPointerException. The config is applied before open() is called.
     */
    public BaseCache build() {
      cache.applyConfig(config);
      cache.open();
      return cache;
    }

  }

  public static enum Type {
    DISK,
    MEMORY,
    DISK_WITH_MEMORY,
  }

  public static Builder createDiskWithMemory() {
    return new Builder(Type.DISK_WITH_MEMORY);
  }

  public static Builder createDisk() {
    return new Builder(Type.DISK);
  }
}
