/*
 * Reads exactly the requested number of bytes into a new array, and fails if the stream ends
 * first.
 */
package app.instant;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readFully(InputStream inputStream,
                                   int byteCount) throws IOException {
        byte[] result = new byte[byteCount];
        int readTotal = 0;
        int current = 0;
        // The loop is needed because one read may return fewer bytes than asked for.
        while (readTotal < byteCount
                && (current = inputStream.read(result, readTotal, byteCount - readTotal)) != -1) {
            readTotal += current;
        }
        // Reaching end of stream early, for example after 10 of 16 bytes, raises an IOException
        // that states both counts.
        if (readTotal != byteCount) {
            throw new IOException("Expected " + byteCount + " bytes, read "
                    + readTotal + " bytes");
        }
        return result;
    }
}
