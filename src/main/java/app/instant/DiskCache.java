/*
 * Stores cache entries as files in a configured directory through a SimpleDiskCache store.
 * applyConfig has to run before open, which builds the store from the directory and size limit;
 * put, get, contains, remove, clear, size and trim then hand their work to that store. Store
 * failures are mostly caught and logged, so a broken or unopened store shows up as a missing entry
 * rather than as an exception.
 */
package app.instant;

import com.nearme.platform.cache.CacheConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class DiskCache extends BaseCache {

    public static final String TAG = "a.a.a.anc";

    SimpleDiskCache cache;

    private File directory;

    private long maxSize;


    public DiskCache(Converter converter) {
        super(converter);
    }

    /**
     * Only a positive disk size and a non-null directory replace the current values, so a config
     * that leaves them unset keeps the earlier settings; maxSize stays 0 until one is given.
     */
    @Override
    public void applyConfig(CacheConfig cacheConfig) {// 应用配置
        super.applyConfig(cacheConfig);

        if (cacheConfig.getDiskSize() > 0) {
            this.maxSize = cacheConfig.getDiskSize();
        }

        if (cacheConfig.getDirectory() != null) {
            this.directory = cacheConfig.getDirectory();
        }
    }

    @Override
    public void open() {
        CacheLog.error("cache_log", "init cache model");
        // Without a directory the store is never opened and cache stays null.
        if (directory == null) {
            CacheLog.error(TAG,"没有配置缓存路径");
            return;
        }
        if (!directory.exists()) {
            if (!directory.mkdirs()) {// 创建缓存文件夹
                CacheLog.warn(TAG, "Unable to create cache dir " + directory.getAbsolutePath());
            }
        }
        // The store is opened after the directory has been checked or created. Until cache is set,
        // every later call throws inside its own try block and the error is swallowed: put
        // stores nothing, get returns null, contains returns false and size returns 0.
        try {
            cache = SimpleDiskCache.open(directory, 1, maxSize);// 打开磁盘缓存
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void put(String key, CacheEntry entry) {
        // The editor is created with the entry's expiry; if edit throws, editor is set to null and
        // nothing is written.
        SimpleDiskCache.Editor editor;
        try {
            editor = cache.edit(key, entry.getExpiry());
        } catch (Throwable throwable) {
            CacheLog.warn(TAG, "Failed to create editor " + key, throwable);
            editor = null;
        }

        if (editor != null) {
            // Data goes to stream index 0, and the stream is closed in the finally block even when
            // the write fails; commit runs only after a successful write and close, and an
            // IOException from either step aborts the edit instead.
            try {
                OutputStream outputStream = editor.newOutputStream(0);
                /**
                 * 写入缓存
                 */
                try {
                    outputStream.write(entry.getData());
                } finally {
                    outputStream.close();
                }
                editor.commit();
            } catch (IOException ex) {
                try {
                    /**
                     * 丢弃本次写入
                     */
                    editor.abort();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    @Override
    protected CacheEntry get(String key){

        CountingInputStream in = null;
        CacheEntry ret = null;

        try {
            // A null snapshot means there is no entry for the key; the finally block still runs
            // but has no stream to close.
            SimpleDiskCache.Snapshot snapshot = cache.get(key);
            if(snapshot == null){
                return null;
            }else {
                in = new CountingInputStream(snapshot.getInputStream());
                // Reads exactly the snapshot's stored length, cast to int, into one array; the new
                // entry keeps the snapshot's expiry alongside the data.
                byte[] data = StreamUtils.readFully(in, (int) snapshot.getLength());

                ret = new CacheEntry();
                ret.setExpiry(snapshot.getExpiry());
                ret.setData(data);
            }

        }catch (Throwable e){
            // Any failure while reading, including one from readFully, logs the key, removes its
            // entry from the store and returns null.
            CacheLog.warn(TAG, "Could not read cache data for " + key, e);
            remove(key);
            ret = null;
        }finally {
            try{
                if (in != null) {
                    in.close();
                }
            }catch (IOException e){
                // an entry whose stream cannot be closed is not returned
                ret = null;
            }
        }

        return ret;
    }

    @Override
    protected boolean contains(String key){
        boolean ret = false;
        try {
            ret = cache.contains(key);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * This is the only store call here that is synchronized on the instance.
     */
    protected synchronized void remove(String key){
        try {
            cache.remove(key);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void clear(){
        try {
            cache.clear();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public long size(){
        long ret = 0;
        try {
            ret = cache.size();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void trim(long neededSpace){
        // neededSpace is ignored; trimming only asks the store to compact.
        try {
            cache.compact();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
