/*
 * Turns Bitmaps into cache entries by compressing them with the format and quality fields (PNG at
 * 100 by default), and turns entries back into Bitmaps by decoding the stored bytes.
 */
package app.instant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;

public class BitmapConverter extends BaseConverter {
    public static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.PNG;
    protected Bitmap.CompressFormat format = DEFAULT_FORMAT;
    protected int quality = 100;
    protected BitmapFactory.Options options = new BitmapFactory.Options();

    @Override
    public CacheEntry toEntry(Object value, int ttl) {
        return compressToEntry((Bitmap) value, ttl);
    }

    @Override
    public Object fromEntry(CacheEntry entry) {
        return decodeBitmap(entry);
    }

    /**
     * An entry with no data yields null instead of reaching the decoder; decoding uses the shared
     * options field.
     */
    public Bitmap decodeBitmap(CacheEntry re) {
        if (re.getData() == null)
            return null;
        return BitmapFactory.decodeByteArray(re.getData(), 0, re.getData().length, options);
    }

    /**
     * The whole encoded image is collected in memory as one byte array before the entry is built.
     */
    public CacheEntry compressToEntry(Bitmap bitmap, int ttl) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, bos);
        byte[] bytes = bos.toByteArray();
        closeQuietly(bos);
        return new CacheEntry(bytes, ttl);
    }

    /**
     * Any failure on close is swallowed.
     */
    private void closeQuietly(Closeable o) {
        if (o != null)
            try {
                o.close();
            } catch (Exception igrone) {}
    }
}
