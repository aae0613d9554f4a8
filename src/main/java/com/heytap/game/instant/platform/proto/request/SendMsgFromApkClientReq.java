/*
 * Request sending one chat message to a friend, holding the friend id, message type, content and
 * pass-through extra, a conversation id, an oid, client version, and optional message and invite
 * ids, serialized by protostuff under tags 1 to 9. All fields are object types, so any left unset
 * stays null and is omitted from the message; the class itself enforces none of the
 * required-or-optional rules in its field comments.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class SendMsgFromApkClientReq {

    //好友的OPPO ID
    @Tag(1)
    private String friendId;

    //消息类型
    @Tag(2)
    private String msgType;

    //消息内容
    @Tag(3)
    private String msgContent;

    //消息拓展字段  - 透传字段
    @Tag(4)
    private String msgExtra;

    //会话id    - 名片分享&游戏邀请消息，为空字符串
    @Tag(5)
    private String conversationId;

    //统一登陆后的oid
    @Tag(6)
    private Long fOid;

    //客户端版本号
    @Tag(7)
    private String clientV;

    // 非必传。 消息回包使用。
    @Tag(8)
    private String msgId;

    // 非必传。 邀请ID。
    @Tag(9)
    private String inviteId;

    @Override
    public String toString() {
        // Every value, including the full message content and the extra field, goes into the
        // string, and null strings print as 'null' in quotes.
        return "SendMsgFromApkClientReq{" +
                "friendId='" + friendId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgExtra='" + msgExtra + '\'' +
                ", conversationId='" + conversationId + '\'' +
                ", fOid=" + fOid +
                ", clientV='" + clientV + '\'' +
                ", msgId='" + msgId + '\'' +
                ", inviteId='" + inviteId + '\'' +
                '}';
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getfOid() {
        return fOid;
    }

    public void setfOid(Long fOid) {
        this.fOid = fOid;
    }

    public String getClientV() {
        return clientV;
    }

    public void setClientV(String clientV) {
        this.clientV = clientV;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * friendId and fOid are separate fields under tags 1 and 6; this class does not derive one
     * from the other or check that they agree.
     */
    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgExtra() {
        return msgExtra;
    }

    public void setMsgExtra(String msgExtra) {
        this.msgExtra = msgExtra;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }
}
