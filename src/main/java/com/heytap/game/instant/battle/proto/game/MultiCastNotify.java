/*
 * Protostuff message relaying an opaque ByteString payload together with the table id, the sending
 * player's id and a camp id.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.ByteString;
import io.protostuff.Tag;

public class MultiCastNotify {
    @Tag(1)
    private String tableId;
    /**
     * Boxed, so a campId left unset stays null rather than 0.
     */
    @Tag(2)
    private Integer campId;
    @Tag(3)
    private ByteString msgContent;
    @Tag(4)
    private String senderPlayerId;

    public Integer getCampId() {
        return campId;
    }

    public void setCampId(Integer campId) {
        this.campId = campId;
    }

    public ByteString getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(ByteString msgContent) {
        this.msgContent = msgContent;
    }

    public String getSenderPlayerId() {
        return senderPlayerId;
    }

    public void setSenderPlayerId(String senderPlayerId) {
        this.senderPlayerId = senderPlayerId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * campId is printed in quotes but tableId and senderPlayerId are not, so this log format
     * differs from the other messages here.
     */
    @Override
    public String toString() {
        return "MultiCastNotify{" +
                "campId='" + campId + '\'' +
                ", msgContent=" + msgContent +
                ", tableId=" + tableId +
                ", senderPlayerId=" + senderPlayerId +
                '}';
    }
}
