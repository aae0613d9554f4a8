/*
 * Puts a SoftLruCache in memory in front of the disk cache inherited from DiskCache.
 * Configuration, opening, writes and clears go to both layers, memory first, and reads try memory
 * before disk.
 */
package app.instant;

import com.nearme.platform.cache.CacheConfig;

public class HybridCache extends DiskCache {

    private int requestCount;

    private int memoryHitCount;

    private SoftLruCache memoryCache ;

    public HybridCache(Converter converter) {
        super(converter);
        memoryCache = new SoftLruCache(converter);
    }

    @Override
    public void applyConfig(CacheConfig cacheConfig) {
        memoryCache.applyConfig(cacheConfig);
        super.applyConfig(cacheConfig);
    }

    @Override
    public void open() {
        memoryCache.open();
        super.open();
    }

    @Override
    public void put(String key, CacheEntry entry) {
        memoryCache.put(key,entry);
        super.put(key,entry);
    }

    @Override
    protected CacheEntry get(String key) {
        // Counts every lookup and each memory hit; a disk hit is copied into memory, so the next
        // get for that key is served from there.
        ++requestCount;
        CacheEntry ret = memoryCache.get(key);
        if(ret == null){// 内存中不存在
            CacheLog.error("cache_log", "get cache from disk : " + key);
            ret = super.get(key);
            if(ret != null){
                memoryCache.put(key,ret);
            }
        }else {
            ++memoryHitCount;
            CacheLog.error("cache_log", "get cache from memory : " + key);
        }
        return ret;
    }

    @Override
    public void trim(long neededSpace){
        // Only the memory layer is trimmed to neededSpace, under the lock from BaseCache; the disk
        // store is not compacted because super.trim is never called.
        lock();
        memoryCache.trimTo(neededSpace);
        unlock();
    }

    @Override
    public void clear(){
        memoryCache.clear();
        super.clear();
    }

    @Override
    protected boolean contains(String key){
        return  memoryCache.containsKey(key) || super.contains(key);
    }

}
