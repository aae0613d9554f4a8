/*
 * Keeps bitmaps counted in bytes, where each removed bitmap lowers size by rowBytes × height.
 * Eviction walks the LinkedHashMap in insertion order, so the oldest entries go first. trimToSize
 * removes entries until size is at most the target. In low-memory mode it first skips keys in
 * pinnedKeys and removes those only when that is not enough.
 */
package app.instant;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapLruCache implements Clearable {
    private LinkedHashMap<String, Bitmap> entries = new LinkedHashMap<>();
    private int size;
    private int maxSize;
    private ArrayList<String> pinnedKeys = new ArrayList<>();

    public void trimToSize(int i, boolean lowMemory) {
        synchronized (this) {
            // Returns early for a negative size, or for an empty map whose size is not zero.
            if (size < 0 || entries.isEmpty() && size != 0) {
                return;
            } else if (size > i && !entries.isEmpty()) {
                if (lowMemory) {
                    evict(i, true);
                    // Second pass ignores pins, removing pinned entries from the oldest end until
                    // the target is met.
                    if (size > i && entries.size() > 0) {
                        evict(i, false);
                    }
                } else {
                    evict(i, false);
                }
            }
        }
    }

    private synchronized void evict(int i, boolean skipPinned) {
        Iterator<Map.Entry<String, Bitmap>> iterator = entries.entrySet().iterator();
        while (size > i && iterator.hasNext()) {
            Map.Entry<String, Bitmap> entry = iterator.next();
            if(entry == null){
                iterator.remove();
                continue;
            }
            String key = entry.getKey();
            // Pinned entries stay where they are and the walk moves on to newer ones.
            if (skipPinned && pinnedKeys.contains(key)) {
                continue;
            }
            Bitmap value = entry.getValue();
            size -= sizeOf(key, value);
            iterator.remove();
        }
    }

    @Override
    public void clear() {
        // Any non-negative size is above -1, so every entry is removed.
        trimToSize(-1, false);
    }

    private int sizeOf(String s, Bitmap bitmap) {
        // Example: a 100 x 50 ARGB_8888 bitmap usually has 400 row bytes, counting as 20,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public final synchronized String toString() {
        return String.format("LruCache[maxSize=%d]", maxSize);
    }
}
