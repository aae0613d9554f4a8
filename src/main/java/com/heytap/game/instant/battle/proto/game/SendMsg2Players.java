/*
 * Protostuff request addressing an opaque ByteString payload to an explicit list of player ids.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.ByteString;
import io.protostuff.Tag;

import java.util.List;

public class SendMsg2Players {
    /**
     * Stored and returned by reference with no copy, null check or duplicate removal, so an id
     * listed twice stays listed twice.
     */
    @Tag(1)
    private List<String> playerIdList;
    @Tag(2)
    private ByteString msgContent;
    public List<String> getPlayerIdList() {
        return playerIdList;
    }

    public void setPlayerIdList(List<String> playerIdList) {
        this.playerIdList = playerIdList;
    }

    public ByteString getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(ByteString msgContent) {
        this.msgContent = msgContent;
    }

    @Override
    public String toString() {
        return "SendMsg2Players{" +
                "playerIdList=" + playerIdList +
                ", msgContent=" + msgContent +
                '}';
    }
}
