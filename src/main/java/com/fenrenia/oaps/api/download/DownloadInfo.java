package com.fenrenia.oaps.api.download;

/**
 * The state of one package's download, as passed to a DownloadListener.
 */
public class DownloadInfo {
    private String pkg;
    private int status;
    float percent;
    int errorCode;

    /** package name */
    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    /** a DownloadStatus number */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** progress in percent */
    public float getPercent() {
        return percent;
    }

    /** 0, or a negative error code from -10001 on */
    public int getErrorCode() {
        return errorCode;
    }
}
