package com.fenrenia.oaps.api.download;

/**
 * States of a market download, with the numbers the market reports them by.
 */
public enum DownloadStatus {
    UNINITIALIZED(0), PREPARE(1), STARTED(2), PAUSED(3), UPDATE(4), INSTALLING(5), INSTALLED(6),
    FAILED(8);

    private final int index;

    DownloadStatus(int index) {
        this.index = index;
    }

    /**
     * @return UNINITIALIZED for a number no state has
     */
    public static DownloadStatus valueOf(int index) {
        for (DownloadStatus status : values()) {
            if (status.index == index) {
                return status;
            }
        }
        return UNINITIALIZED;
    }

    int index() {
        return index;
    }
}
