/*
 * Loads icon bitmaps from local file paths, decoded to a requested size, through one process-wide
 * instance that keeps recently loaded bitmaps in a small LRU map of soft references keyed by path.
 * A cache hit calls onSuccess at once on the calling thread. On a miss, an IO task checks that the
 * file exists, decodes it, caches it and reports success or failure from that task.
 */
package com.ixtavio.mobad.icon;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.ixtavio.cmn.an.io.res.BitmapTool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.tp.ThreadPoolTool;

import java.io.File;
import java.lang.ref.SoftReference;

public class IconImageCache {

    /**
     * LruCache counts each entry as 1 by default, so at most 10 paths are kept; the soft
     * references let the garbage collector drop a bitmap, and that path is then decoded again.
     */
    private LruCache<String, SoftReference<Bitmap>> cache =
            new LruCache<String, SoftReference<Bitmap>>(10);

    private static volatile IconImageCache instance = null;

    private IconImageCache() {
    }

    public static final IconImageCache getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance.
        if (instance != null) {
            return instance;
        }
        synchronized (IconImageCache.class) {
            if (instance == null) {
                instance = new IconImageCache();
            }
        }
        return instance;
    }

    public void loadImage(final IconImageCache.BitmapSize size, final String path, final IconImageCache.ImageLoadCallback2 callback) {
        // The key is the path alone, so a later request for the same file at a different size gets
        // the bitmap decoded for the first size.
        SoftReference<Bitmap> ref = this.cache.get(path);
        if (ref != null) {
            Bitmap bm = ref.get();
            if (bm != null) {
                LogTool.d("", "use catch img");
                callback.onSuccess(path, bm);
                return;
            }
        }

        ThreadPoolTool.executeIOTask(new Runnable() {
            public void run() {
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        LogTool.d("", "icon not exit");
                        callback.onFailure();
                        return;
                    }

                    Bitmap bitmap = BitmapTool.decodeSampledBitmapFromFile(path, size.width, size.height);
                    if (bitmap != null) {
                        cache.put(path, new SoftReference(bitmap));
                        callback.onSuccess(path, bitmap);
                    } else {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    LogTool.d("", "load content img fail", e);
                    callback.onFailure();
                }
            }
        });

    }

    public static class BitmapSize {
        public final int width;
        public final int height;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

    }

    public interface ImageLoadCallback2 {
        void onSuccess(String path, Bitmap bitmap);

        void onFailure();
    }
}
