package com.fenrenia.oaps.api.download;

/**
 * The state of one package's download, as passed to a g listener.
 */
public class d {
    private String pkg;
    private int status;
    float percent;
    int errorCode;

    /** package name */
    public String a() {
        return pkg;
    }

    public void a(String pkg) {
        this.pkg = pkg;
    }

    /** a DownloadStatus number */
    public int b() {
        return status;
    }

    public void a(int status) {
        this.status = status;
    }

    /** progress in percent */
    public float c() {
        return percent;
    }

    /** 0, or a negative error code from -10001 on */
    public int f() {
        return errorCode;
    }
}
