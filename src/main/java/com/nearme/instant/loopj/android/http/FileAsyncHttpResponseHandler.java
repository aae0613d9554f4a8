/*
 * Writes the response body into the file given at construction rather than keeping it in memory.
 * The byte-array success and failure callbacks are final and only forward to the File overloads,
 * so subclasses receive that same file.
 */
package com.nearme.instant.loopj.android.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Saves the response body into a file.
 */
public abstract class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private final File file;

    public FileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, file);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, error, file);
    }

    @Override
    byte[] readBody(ResponseBody body) throws IOException {
        // FileOutputStream replaces any earlier contents of the file, and try-with-resources
        // closes it even when copy throws.
        try (OutputStream out = new FileOutputStream(file)) {
            copy(body, out);
        }
        // The final callbacks ignore the byte array, so returning null here loses nothing.
        return null;
    }
}
