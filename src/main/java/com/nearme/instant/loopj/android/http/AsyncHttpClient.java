package com.nearme.instant.loopj.android.http;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Runs requests on a thread pool through okhttp3 and reports to an AsyncHttpResponseHandler on the
 * main thread.
 */
public class AsyncHttpClient {
    private static final String TAG = "AsyncHttpClient";
    private static final Set<Class<?>> RETRY_CLASSES = new CopyOnWriteArraySet<>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final Set<String> removedHeaders = new CopyOnWriteArraySet<>();
    private boolean redirects = true;
    private int timeout = 10000;
    private int maxRetries = 5;
    private int retrySleep = 1500;
    private boolean logging = true;

    /**
     * The ports given are the scheme defaults (80, 443), which okhttp3 uses for URLs without a
     * port. Certificates are always checked, whatever the first flag says.
     */
    public AsyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
    }

    public AsyncHttpClient() {
    }

    /**
     * Lets IOExceptions of this class be retried.
     */
    public static void allowRetryExceptionClass(Class<?> cls) {
        RETRY_CLASSES.add(cls);
    }

    /**
     * Follows redirects or not.
     */
    public void setEnableRedirects(boolean enableRedirects) {
        redirects = enableRedirects;
    }

    /**
     * Connect, read and write timeout in milliseconds.
     */
    public void setTimeout(int timeoutMs) {
        timeout = timeoutMs;
    }

    /**
     * How many times a failed request is retried and how long to wait before each retry.
     */
    public void setMaxRetriesAndTimeout(int retries, int retrySleepMs) {
        maxRetries = retries;
        retrySleep = retrySleepMs;
    }

    /**
     * Logs each request or not.
     */
    public void setLoggingEnabled(boolean enableLogging) {
        logging = enableLogging;
    }

    /**
     * Keeps the named header off every request, including the ones the transport adds itself.
     */
    public void removeHeader(String headerName) {
        removedHeaders.add(headerName);
    }

    public RequestHandle get(String url, AsyncHttpResponseHandler handler) {
        return send(new Request.Builder().url(url), null, handler);
    }

    public RequestHandle get(Context context, String url, AsyncHttpResponseHandler handler) {
        return get(url, handler);
    }

    /**
     * HEAD request.
     */
    public RequestHandle head(Context context, String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler handler) {
        return send(new Request.Builder().url(url).head(), headers, handler);
    }

    /**
     * GET request.
     */
    public RequestHandle get(Context context, String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler handler) {
        return send(new Request.Builder().url(url), headers, handler);
    }

    /**
     * POST request; the params' files go as a multipart form.
     */
    public RequestHandle post(Context context, String url, Header[] headers, RequestParams params, String contentType, AsyncHttpResponseHandler handler) {
        RequestBody body = RequestBody.create(null, new byte[0]);
        if (params != null && !params.files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> entry : params.files.entrySet()) {
                File file = entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            body = multipart.build();
        }
        return send(new Request.Builder().url(url).post(new ProgressBody(body, contentType, handler)),
                headers, handler);
    }

    private OkHttpClient client() {
        return new OkHttpClient.Builder()
                .followRedirects(redirects)
                .followSslRedirects(redirects)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    for (String name : removedHeaders) {
                        builder.removeHeader(name);
                    }
                    return chain.proceed(builder.build());
                })
                .build();
    }

    private RequestHandle send(Request.Builder builder, Header[] headers, final AsyncHttpResponseHandler handler) {
        if (headers != null) {
            for (Header header : headers) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        final Request request = builder.build();
        final OkHttpClient client = client();
        final int retries = maxRetries;
        final int sleep = retrySleep;
        if (logging) {
            Log.d(TAG, request.method() + " " + request.url());
        }
        final RequestHandle handle = new RequestHandle();
        POOL.execute(() -> {
            handler.sendStart();
            int retry = 0;
            while (!handle.cancelled) {
                handle.call = client.newCall(request);
                try (Response response = handle.call.execute()) {
                    handler.sendResponse(response);
                    break;
                } catch (IOException e) {
                    if (handle.cancelled) {
                        break;
                    }
                    if (retry < retries && retriable(e)) {
                        retry++;
                        handler.sendRetry(retry);
                        try {
                            Thread.sleep(sleep);
                        } catch (InterruptedException interrupted) {
                            break;
                        }
                        continue;
                    }
                    handler.sendFailure(0, null, null, e);
                    break;
                }
            }
            handler.sendFinish();
        });
        return handle;
    }

    private static boolean retriable(IOException e) {
        for (Class<?> cls : RETRY_CLASSES) {
            if (cls.isInstance(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes a body through, reporting the bytes written to the handler.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final String contentType;
        private final AsyncHttpResponseHandler handler;

        ProgressBody(RequestBody body, String contentType, AsyncHttpResponseHandler handler) {
            this.body = body;
            this.contentType = contentType;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return contentType == null ? body.contentType() : MediaType.parse(contentType);
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new okio.ForwardingSink(sink) {
                long written;

                @Override
                public void write(okio.Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    handler.sendProgress(written, total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
