package com.heytap.upgrade.exception;

/**
 * The downloaded size does not match the total size.
 */
public class DownloadFileSizeException extends UpgradeException {

    public DownloadFileSizeException(long downloadedSize, long totalSize) {
        super("download size " + downloadedSize + " != total size " + totalSize);
    }
}
