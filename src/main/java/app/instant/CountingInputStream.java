/*
 * Wraps a stream and adds to the public count field the number of bytes each read actually
 * returns, so a caller can see how many bytes have passed through it.
 */
package app.instant;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
    public int count = 0;


    public CountingInputStream(InputStream in) {
        super(in);
    }


    @Override
    public int read() throws IOException {
        int result = super.read();
        // A return of -1 marks the end of the stream and is not a byte, so it leaves count
        // unchanged.
        if (result != -1) {
            count++;
        }
        return result;
    }


    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int result = super.read(buffer, offset, length);
        if (result != -1) {
            count += result;
        }
        return result;
    }

}
