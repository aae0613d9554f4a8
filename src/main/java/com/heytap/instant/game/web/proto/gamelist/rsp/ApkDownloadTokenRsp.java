/*
 * Answer holding an APK download token, filled by protostuff deserialization and read through the
 * getter.
 */
package com.heytap.instant.game.web.proto.gamelist.rsp;

import io.protostuff.Tag;

public class ApkDownloadTokenRsp {
    @Tag(1)
    private String apkToken;

    public String getApkToken() {
        return apkToken;
    }

    @Override
    public String toString() {
        return "ApkDownloadTokenRsp{" +
                "apkToken='" + apkToken + '\'' +
                '}';
    }
}
