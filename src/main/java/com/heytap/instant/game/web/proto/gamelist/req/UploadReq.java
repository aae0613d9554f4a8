/*
 * Request pairing a uid with a list of info strings to upload, serialized under protostuff tags 1
 * and 2.
 */
package com.heytap.instant.game.web.proto.gamelist.req;

import io.protostuff.Tag;

import java.util.List;

public class UploadReq {

    /**
     * uid
     */
    @Tag(1)
    private String uid;
    /**
     * 信息列表
     */
    @Tag(2)
    private List<String> uploadInfos;

    /**
     * Returns the stored list itself, so edits through the returned reference change this request.
     */
    public List<String> getUploadInfos() {
        return uploadInfos;
    }

    public void setUploadInfos(List<String> uploadInfos) {
        this.uploadInfos = uploadInfos;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "UploadReq{" +
                "uid='" + uid + '\'' +
                ", uploadInfos=" + uploadInfos +
                '}';
    }
}
