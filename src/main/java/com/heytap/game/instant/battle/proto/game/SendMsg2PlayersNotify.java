/*
 * Protostuff notification carrying an opaque ByteString payload together with the table id and the
 * sending player's id, under tags 1 to 3.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.ByteString;
import io.protostuff.Tag;

public class SendMsg2PlayersNotify {
    @Tag(1)
    private String tableId;
    @Tag(2)
    private String senderPlayerId;
    /**
     * The payload is kept as a ByteString and passed along unparsed; nothing here inspects its
     * format.
     */
    @Tag(3)
    private ByteString msgContent;

    public String getSenderPlayerId() {
        return senderPlayerId;
    }

    public void setSenderPlayerId(String senderPlayerId) {
        this.senderPlayerId = senderPlayerId;
    }

    public ByteString getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(ByteString msgContent) {
        this.msgContent = msgContent;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    @Override
    public String toString() {
        return "SendMsg2PlayersNotify{" +
                "tableId='" + tableId + '\'' +
                ", senderPlayerId='" + senderPlayerId + '\'' +
                ", msgContent=" + msgContent +
                '}';
    }
}
