package com.heytap.upgrade.exception;

/**
 * The md5 of a downloaded file (the apk or the patch) is not the expected one.
 */
public class CheckMd5Exception extends UpgradeException {

    public CheckMd5Exception(String fileType, String md5, String otherMd5) {
        super(fileType + " md5 mismatch: " + md5 + " != " + otherMd5);
    }
}
