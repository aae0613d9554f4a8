/*
 * Protostuff message carrying an opaque ByteString payload plus an excepteSelf flag under tags 1
 * and 2.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.ByteString;
import io.protostuff.Tag;

public class BroadCast {
    @Tag(1)
    private ByteString msgContent;
    /**
     * Initialized to true, so a BroadCast built with new and never passed to setExcepteSelf
     * carries true.
     */
    @Tag(2)
    private boolean excepteSelf = true;
    public ByteString getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(ByteString msgContent) {
        this.msgContent = msgContent;
    }

    public boolean isExcepteSelf() {
        return excepteSelf;
    }

    public void setExcepteSelf(boolean excepteSelf) {
        this.excepteSelf = excepteSelf;
    }

    @Override
    public String toString() {
        return "BroadCast{" +
                "msgContent=" + msgContent +
                ", excepteSelf=" + excepteSelf +
                '}';
    }
}
