/*
 * Callbacks a FileDownloadTask fires as a download starts, progresses, retries, and ends in
 * success or failure.
 */
package app.instant;

/**
 * Hears how a FileDownloadTask goes.
 */
public interface DownloadListener {
    void onDownloadStart(String fileName);

    void onDownloadProgress(long downloadedBytes, long totalBytes);

    void onDownloadRetry(int retryCount);

    void onDownloadSuccess(String filePath);

    void onDownloadFailure(int statusCode, String message, Throwable e);
}
