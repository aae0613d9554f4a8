/*
 * Protostuff message holding three strings, uid, fUid and content; the setters store references as
 * given, the getters return them unchanged, and toString wraps each value in single quotes.
 */
package com.heytap.game.instant.platform.proto.activity;

import io.protostuff.Tag;

public class NewYearActivityReq {

    /**
     * Tags 1 to 3 identify these fields in serialized form, so renumbering one breaks exchange
     * with peers that still use the old numbers.
     */
    @Tag(1)
    private String uid;

    @Tag(2)
    private String fUid;

    @Tag(3)
    private String content;

    @Override
    public String toString() {
        return "NewYearActivityReq{" +
                "uid='" + uid + '\'' +
                ", fUid='" + fUid + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getfUid() {
        return fUid;
    }

    public void setfUid(String fUid) {
        this.fUid = fUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
