/*
 * Protostuff request reporting a play count for one document id together with a source string;
 * fields are set and read through plain accessors.
 */
package com.heytap.instant.game.web.proto.media;

import io.protostuff.Tag;

/**上报视频播放次数
 *
 *
 */
public class VideoPlaysReportReq {

    /** 文档id */
    @Tag(1)
    private String docId;

    /**
     * The setter stores any int, 0 and negatives included.
     */
    @Tag(2)
    private int plays;

    @Tag(3)
    private String source;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public int getPlays() {
        return plays;
    }

    public void setPlays(int plays) {
        this.plays = plays;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Prints all three fields, quoting the two strings.
     */
    @Override
    public String toString() {
        return "VideoPlaysReportReq{" +
                "docId='" + docId + '\'' +
                ", plays=" + plays +
                ", source='" + source + '\'' +
                '}';
    }
}
