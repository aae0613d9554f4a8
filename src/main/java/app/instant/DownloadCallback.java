package app.instant;

import java.io.File;

/**
 * Receives download progress, the failure signal and the finished file from UpdateManager.
 */
public interface DownloadCallback {

    void onDownloadProgress(int percent, long total);

    void onDownloadFailed();

    void onDownloadSuccess(File src);

}
