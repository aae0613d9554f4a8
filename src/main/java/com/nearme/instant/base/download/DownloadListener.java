/*
 * Callbacks DownloadAgent.download fires for one task: start first and end last, retry before each
 * later attempt, progress as byte counts, then success or fail.
 */
package com.nearme.instant.base.download;

/**
 * Download Listener
 */
public interface DownloadListener {

    void onDownloadStart(DownloadTask task);

    void onDownloadRetry(DownloadTask task, int retryCount, boolean newDownloadAddr);

    void onDownloadProcess(DownloadTask task, long current, long total);

    void onDownloadException(DownloadTask task, DownloadException e);

    void onDownloadSuccess(DownloadTask task);

    void onDownloadFail(DownloadTask task);

    void onDownloadEnd(DownloadTask task);

}
