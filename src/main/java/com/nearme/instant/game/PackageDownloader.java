/*
 * Downloads one game package from a fixed url to a fixed save path and reports start, byte
 * progress, retries, success or failure to a DownloadCallback. startDownload builds, on first use,
 * a single listener that bridges FileDownloadTask events to the callback, checks the bundle's app
 * id, and starts a task with a shared HTTP client. On success the file's hash is compared with
 * "rt_game_package_hash". A mismatch deletes the file and downloads once more, and a second
 * mismatch is reported as an error. cancelDownload stops the current task and drops it.
 */
package com.nearme.instant.game;

import app.instant.DownloadListener;
import app.instant.FileDownloadTask;
import app.instant.FileUtils2;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.instant.game.exception.NetworkException;
import com.nearme.instant.game.exception.ResponseException;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

class PackageDownloader {

    /**
     * The tag comes from CoreDownloader's simple name, not this class.
     */
    private final static String TAG = CoreDownloader.class.getSimpleName();
    private final InstantGameRuntime.DownloadCallback callback;
    private final String url;
    private final String savePath;

    /**
     * The task currently running; replaced on every start, including the hash retry, and cleared
     * by cancelDownload.
     */
    private FileDownloadTask downloader = null;
    private DownloadListener listener = null;
    private com.nearme.instant.loopj.android.http.AsyncHttpClient httpClient;

    /**
     * Allows one re-download after a hash mismatch; never reset, so it counts once per downloader
     * instance.
     */
    private boolean hashRetried = false;

    PackageDownloader(InstantGameRuntime.DownloadCallback callback, String url, String savePath) {
        this.callback = callback;
        this.url = url;
        this.savePath = savePath;
    }

    void startDownload(final Bundle bundle) {
        // Built only once and captures the bundle of this first call, so later startDownload calls
        // on the same instance keep using the first bundle's url and hash.
        if (listener == null) {
            listener = new DownloadListener() {
                @Override
                public void onDownloadSuccess(String filePath) {
                    Log.d(TAG, "_downloadPackage.onDownloadSuccess:" + filePath);
                    onDownloadComplete(bundle, filePath);
                }

                @Override
                public void onDownloadStart(String url) {
                    Log.d(TAG, "_downloadPackage.onDownloadStart:" + url);
                    callback.onStart();
                }

                @Override
                public void onDownloadProgress(long currentSize, long totalSize) {
                    Log.d(TAG, "_downloadPackage.onDownloadProgress:" + currentSize);
                    callback.onProgressBytes(currentSize, totalSize);
                }

                @Override
                public void onDownloadFailure(int statusCode, String message, Throwable exception) {
                    Log.d(TAG, "_downloadPackage.onDownloadFailure:" + message);
                    Exception throwable;
                    // Disk-full failures become a ResponseException carrying the message; every
                    // other failure becomes a NetworkException with the status code.
                    if (message != null && message.contains("No space left on device")) {
                        throwable = new ResponseException(bundle.getString("rt_game_package_url"), message, exception);
                    } else {
                        throwable = new NetworkException(bundle.getString("rt_game_package_url"), statusCode, exception);
                    }
                    callback.onError(throwable);
                }

                @Override
                public void onDownloadRetry(int retryNo) {
                    // The retry number goes out through onProgress, not onProgressBytes.
                    callback.onProgress(retryNo);
                }
            };
        }

        String appId = bundle.getString("rt_game_package_app_id");
        // Checked after the listener exists; an empty id reports onError and starts no task.
        if (TextUtils.isEmpty(appId)) {
            callback.onError(new Throwable("game package app id is empty"));
            return;
        }

        startDownloadTask(url, savePath, appId);
    }

    void cancelDownload() {
        // Reads the field once into a local, then clears it after cancelling.
        FileDownloadTask downloader = this.downloader;
        if (downloader != null) {
            downloader.cancel();
            this.downloader = null;
        }
    }

    /**
     * Check the file's hash with package info. Success if send complete callback.
     *
     * @param bundle   game info
     * @param filePath download file
     */
    private void onDownloadComplete(Bundle bundle, String filePath) {
        String packageHash = bundle.getString("rt_game_package_hash");

        // With no expected hash the downloaded file is accepted as is.
        if (TextUtils.isEmpty(packageHash)) {
            callback.onSuccess(filePath);
            return;
        }

        String fileHash = FileUtils2.getFileHash(filePath);
        if (fileHash.equals(packageHash)) {
            callback.onSuccess(filePath);
            return;
        }

        // The mismatched file is removed before either retrying or reporting, so no unverified
        // package stays at filePath.
        FileUtils2.delete(filePath);
        if (hashRetried) {
            Throwable exception = new Throwable("package hash check failure");
            callback.onError(exception);
        } else {
            hashRetried = true;
            String appId = bundle.getString("rt_game_package_app_id");
            // The retry reuses the same listener, so its success returns here and the hash is
            // checked again, now with hashRetried set.
            startDownloadTask(url, savePath, appId);
        }
    }

    private void startDownloadTask(String url, String savePath, String appId) {
        downloader = new FileDownloadTask(savePath, url, appId, createHttpClient(), listener);
        downloader.startDownload();
    }

    /**
     * Built once per downloader with redirects on and up to 10 retries spaced 2000 ms apart; the
     * allowRetryExceptionClass calls are static and apply class-wide.
     */
    private com.nearme.instant.loopj.android.http.AsyncHttpClient createHttpClient() {
        if (httpClient == null) {
            httpClient = new com.nearme.instant.loopj.android.http.AsyncHttpClient();
            httpClient.setEnableRedirects(true);
            httpClient.setMaxRetriesAndTimeout(10, 2000);
            com.nearme.instant.loopj.android.http.AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class);
            com.nearme.instant.loopj.android.http.AsyncHttpClient.allowRetryExceptionClass(SSLException.class);
        }

        // Runs on every call, clearing any Range or Accept-Encoding header left on the shared
        // client before a new task gets it.
        httpClient.removeHeader("Range");
        httpClient.removeHeader("Accept-Encoding");
        return httpClient;
    }
}
