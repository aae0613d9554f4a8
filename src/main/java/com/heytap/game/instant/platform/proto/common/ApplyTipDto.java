/*
 * Holds a tip's text and a message time as a protostuff message; tags 1 and 2 give each field its
 * identity on the wire.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

public class ApplyTipDto {

    @Tag(1)
    private String content;

    /**
     * Boxed Long, so a time that was never set reads as null rather than 0.
     */
    @Tag(2)
    private Long msgTime;

    @Override
    public String toString() {
        return "ApplyTipDto{" +
                "content='" + content + '\'' +
                ", msgTime=" + msgTime +
                '}';
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(Long msgTime) {
        this.msgTime = msgTime;
    }
}
