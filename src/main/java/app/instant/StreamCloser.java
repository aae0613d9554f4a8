/*
 * Closes input and output streams, zip files and file channels. Null is ignored, and any exception
 * from close is logged under the "TryCloseUtils" tag instead of being thrown, so callers can close
 * during cleanup without their own try block.
 */
package app.instant;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipFile;

final class StreamCloser {

    /**
     * All four overloads share one body and differ only in parameter type, so each type's own
     * close method is called directly.
     */
    public static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final Exception e) {
                Log.e("TryCloseUtils", e.toString());
            }
        }
    }

    public static void closeQuietly(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final Exception e) {
                Log.e("TryCloseUtils", e.toString());
            }
        }
    }

    public static void closeQuietly(ZipFile stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final Exception e) {
                Log.e("TryCloseUtils", e.toString());
            }
        }
    }

    public static void closeQuietly(FileChannel stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (final Exception e) {
                Log.e("TryCloseUtils", e.toString());
            }
        }
    }
}
