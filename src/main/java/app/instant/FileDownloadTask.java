/*
 * Downloads one URL into a file through the supplied async HTTP client and forwards the transfer's
 * events to a DownloadListener. startDownload issues the GET and keeps the returned handle so that
 * cancel can abort it. The anonymous response handler routes start, progress, retry, success and
 * failure to the listener through small notify helpers, except failure, which it reports directly.
 * Every listener call is skipped when the listener is null.
 */
package app.instant;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class FileDownloadTask {
    private static final String TAG = "afq";
    private com.nearme.instant.loopj.android.http.AsyncHttpClient httpClient;
    private String filePath;
    private String url;
    private String fileName;
    private DownloadListener listener;
    private com.nearme.instant.loopj.android.http.RequestHandle requestHandle;

    public FileDownloadTask(String filePath, String url, String fileName, com.nearme.instant.loopj.android.http.AsyncHttpClient httpClient, DownloadListener listener) {
        this.filePath = filePath;
        this.url = url;
        this.fileName = fileName;
        this.httpClient = httpClient;
        this.listener = listener;
    }

    /**
     * Reads the total size from the first header whose name is exactly "Content-Range", taking the
     * text after the slash; "bytes 0-99/1000" gives 1000. Returns -1 when there is no such header,
     * the value is null or has no slash, or the total does not parse, as with "*".
     */
    private static long parseContentLength(com.nearme.instant.loopj.android.http.Header[] headerArr) {
        for (com.nearme.instant.loopj.android.http.Header header : headerArr) {
            if (header.getName().equals("Content-Range")) {
                String contentRange = header.getValue();
                if (contentRange == null) {
                    return -1;
                }
                int i = contentRange.indexOf("/");
                if (i < 0) {
                    return -1;
                }
                String length = contentRange.substring(i + 1);
                try {
                    long contentLength = Long.parseLong(length);
                    Log.d(TAG, "getContentLengthFromHeader: " + contentLength);
                    return contentLength;
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }


    public void startDownload() {
        Log.d(TAG, "start ");
        // The handler writes the response body into the file at filePath; fileName is used only
        // for the start notification.
        requestHandle = httpClient.get(url, new com.nearme.instant.loopj.android.http.FileAsyncHttpResponseHandler(new File(filePath)) {
            @Override
            public void onStart() {
                super.onStart();
                notifyStart();
            }

            @Override
            public void onSuccess(int statusCode, com.nearme.instant.loopj.android.http.Header[] headers, File file) {
                // On success, reports a final progress of the on-disk size against the
                // Content-Range total, but only when that header supplied a total, then reports
                // the file's absolute path.
                long totalSize = parseContentLength(headers);
                if (totalSize != -1) {
                    notifyProgress(file.length(), totalSize);
                }
                notifySuccess(file.getAbsolutePath());
            }

            @Override
            public void onFailure(int statusCode, com.nearme.instant.loopj.android.http.Header[] headers, Throwable throwable, File file) {
                // Normalizes the failure text. A 404 status becomes "404" whatever the message
                // says, a message containing the disk-full text is reduced to exactly that text,
                // and a null message ends up as "".
                String message = throwable != null ? throwable.getMessage() : "";
                Log.e(TAG, "downloadFileSingleThread, onFailure, msg: " + message);
                if (statusCode == 404) {
                    message = "404";
                } else if (message != null && message.contains("No space left on device")) {
                    message = "No space left on device";
                }
                message = TextUtils.isEmpty(message) ? "" : message;
                if (listener != null) {
                    listener.onDownloadFailure(statusCode, message, throwable);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // The handler's int counts are widened to long for the listener.
                notifyProgress(bytesWritten, totalSize);
            }

            @Override
            public void onRetry(int retryNo) {
                notifyRetry(retryNo);
                // The listener hears about the retry before the base handler processes it.
                super.onRetry(retryNo);
            }
        });
    }

    private void notifyStart() {
        Log.d(TAG, "notifyStart ");
        if (listener != null) {
            listener.onDownloadStart(fileName);
        }
    }

    private void notifySuccess(String absolutePath) {
        Log.d(TAG, "notifySuccess ");
        if (listener != null) {
            listener.onDownloadSuccess(absolutePath);
        }
    }

    private void notifyProgress(long progress, long max) {
        if (listener != null) {
            listener.onDownloadProgress(progress, max);
        }
    }

    private void notifyRetry(int retryNo) {
        Log.d(TAG, "notifyRetry: " + retryNo);
        if (listener != null) {
            listener.onDownloadRetry(retryNo);
        }
    }


    /**
     * Does nothing before startDownload has run. true allows an in-progress request to be
     * interrupted.
     */
    public void cancel() {
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }
}
