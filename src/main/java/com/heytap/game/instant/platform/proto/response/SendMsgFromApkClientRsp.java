/*
 * Returns the outcome of a message sent from an APK client as a protostuff message: whether it was
 * acknowledged and why, the conversation and friend it concerns, and a nested UnReadRecordRsp of
 * unread messages. toString prints every field, the nested object included.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class SendMsgFromApkClientRsp {

    /**
     * Tags are numbered out of declaration order; the tag, not the position, identifies each field
     * on the wire, so a new field needs an unused number such as 7.
     */
    @Tag(6)
    private int ackReason;

    @Tag(5)
    private String conversationId;

    @Tag(1)
    private String friendId;

    @Tag(2)
    private UnReadRecordRsp unReadRecordRsp;

    @Tag(3)
    private String msgExtra;

    /**
     * Primitive boolean defaults to false, so an unset result reads the same as a negative
     * acknowledgement; ackReason likewise defaults to 0.
     */
    @Tag(4)
    private boolean ackResult;

    @Override
    public String toString() {
        return "SendMsgFromApkClientRsp{" +
                "friendId='" + friendId + '\'' +
                ", unReadRecordRsp=" + unReadRecordRsp +
                ", msgExtra='" + msgExtra + '\'' +
                ", ackResult=" + ackResult +
                ", conversationId='" + conversationId + '\'' +
                ", ackReason=" + ackReason +
                '}';
    }

    public int getAckReason() {
        return ackReason;
    }

    public void setAckReason(int ackReason) {
        this.ackReason = ackReason;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public UnReadRecordRsp getUnReadRecordRsp() {
        return unReadRecordRsp;
    }

    public void setUnReadRecordRsp(UnReadRecordRsp unReadRecordRsp) {
        this.unReadRecordRsp = unReadRecordRsp;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getMsgExtra() {
        return msgExtra;
    }

    public void setMsgExtra(String msgExtra) {
        this.msgExtra = msgExtra;
    }

    public boolean isAckResult() {
        return ackResult;
    }

    public void setAckResult(boolean ackResult) {
        this.ackResult = ackResult;
    }
}
