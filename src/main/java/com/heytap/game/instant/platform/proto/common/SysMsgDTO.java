/*
 * Generic system-message envelope: an int type code plus a content payload of type T, both tagged
 * for protostuff. Readers rely on systemMsgType to tell what kind of object the content field
 * holds.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

public class SysMsgDTO<T> {

    /**
     * SystemMsgType
     */
    @Tag(1)
    private int systemMsgType;

    /**
     * systemMsgContent
     */
    @Tag(2)
    private T systemMsgContent;

    @Override
    public String toString() {
        return "SysMsgDTO{" +
                "systemMsgType=" + systemMsgType +
                ", systemMsgContent=" + systemMsgContent +
                '}';
    }

    public int getSystemMsgType() {
        return systemMsgType;
    }

    public void setSystemMsgType(int systemMsgType) {
        this.systemMsgType = systemMsgType;
    }

    public T getSystemMsgContent() {
        return systemMsgContent;
    }

    public void setSystemMsgContent(T systemMsgContent) {
        this.systemMsgContent = systemMsgContent;
    }
}
