/*
 * Protostuff message pairing a single player id with an opaque ByteString payload under tags 1 and
 * 2; the payload is passed through as bytes and never parsed here.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.ByteString;
import io.protostuff.Tag;

public class NotifyMsg {
    @Tag(1)
    private String playerId;
    @Tag(2)
    private ByteString msgContent;
    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public ByteString getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(ByteString msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * msgContent is printed through ByteString's own toString, without quotes.
     */
    @Override
    public String toString() {
        return "NotifyMsg{" +
                "playerId='" + playerId + '\'' +
                ", msgContent=" + msgContent +
                '}';
    }
}
