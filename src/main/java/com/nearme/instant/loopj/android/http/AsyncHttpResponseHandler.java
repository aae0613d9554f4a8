package com.nearme.instant.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Receives the outcome of a request. The callbacks run on the main thread: onStart, then
 * onProgress / onRetry, then onSuccess or onFailure, then onFinish.
 */
public abstract class AsyncHttpResponseHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onProgress(int bytesWritten, int totalSize) {
    }

    public void onRetry(int retryNo) {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    void sendStart() {
        post(this::onStart);
    }

    void sendFinish() {
        post(this::onFinish);
    }

    void sendRetry(final int retryNo) {
        post(() -> onRetry(retryNo));
    }

    void sendProgress(final long written, final long total) {
        post(() -> onProgress((int) written, (int) total));
    }

    void sendFailure(final int statusCode, final Header[] headers, final byte[] body, final Throwable error) {
        post(() -> onFailure(statusCode, headers, body, error));
    }

    /**
     * Reads the response on the worker thread; a status of 300 or more is a failure.
     */
    void sendResponse(Response response) throws IOException {
        final int code = response.code();
        final Header[] headers = toHeaders(response.headers());
        final byte[] body;
        try (ResponseBody responseBody = response.body()) {
            body = responseBody == null ? null : readBody(responseBody);
        }
        if (code >= 300) {
            sendFailure(code, headers, body, new IOException(code + " " + response.message()));
        } else {
            post(() -> onSuccess(code, headers, body));
        }
    }

    /**
     * Reads the body into memory, reporting progress as it goes.
     */
    byte[] readBody(ResponseBody body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(body, out);
        return out.toByteArray();
    }

    void copy(ResponseBody body, OutputStream out) throws IOException {
        long total = body.contentLength();
        long count = 0;
        byte[] buffer = new byte[4096];
        InputStream in = body.byteStream();
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            count += read;
            sendProgress(count, total <= 0 ? 1 : total);
        }
    }

    private static Header[] toHeaders(Headers headers) {
        Header[] result = new Header[headers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new BasicHeader(headers.name(i), headers.value(i));
        }
        return result;
    }
}
