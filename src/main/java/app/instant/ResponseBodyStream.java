/*
 * Presents an okhttp response body as an InputStream; each read goes to the body's byte stream,
 * and close releases the body itself.
 */
package app.instant;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class ResponseBodyStream extends InputStream {
    private ResponseBody body;

    public ResponseBodyStream(ResponseBody body) {
        this.body = body;
    }

    @Override
    public int read() throws IOException {
        return body.byteStream().read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return body.byteStream().read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return body.byteStream().read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        // InputStream.close does nothing, so closing the body is what releases the response.
        super.close();
        body.close();
    }
}
