/*
 * Wraps another BodyProvider and gzip-compresses its body once, in the constructor. getBody
 * returns the stored bytes, and the content type is passed through unchanged.
 */
package com.nearme.network.internal;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipContent implements BodyProvider {

    private BodyProvider source;
    private byte[] gzipData;

    public GzipContent(BodyProvider source) {
        this.source = source;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            OutputStream gos = new GZIPOutputStream(bos);
            gos.write(source.getBody());
            // Closing finishes the gzip stream and writes its trailer, so bos is read only after
            // this.
            gos.close();
            gzipData = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getContentType() {
        return source.getContentType();
    }

    @Override
    public byte[] getBody() {
        return gzipData;
    }
}
