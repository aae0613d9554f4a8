/*
 * Summarises one conversation with unread content: the conversation details, how many messages are
 * unread, the latest message and the unread messages themselves. It has the same shape as
 * UnReadFriendDtoP, except that it is keyed by ConversationInfo instead of user info, and its
 * count setter turns null into 0.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

import java.util.List;

/**
 * 未读会话信息。ConversationInfo + 未读消息信息
 */
public class UnReadConversation {
    /**
     * 会话消息
     */
    @Tag(1)
    private ConversationInfo conversationInfo;
    /**
     * 未读的消息条数
     */
    @Tag(2)
    private Integer unReadMsgCount;
    /**
     * 最后一条消息
     */
    @Tag(3)
    private MsgDtoP lastMsg;

    /**
     * 未读的会话信息
     */
    @Tag(4)
    private List<MsgDtoP> allMsgs;

    @Override
    public String toString() {
        return "UnReadConversation{" +
                "conversationInfo=" + conversationInfo +
                ", unReadMsgCount=" + unReadMsgCount +
                ", lastMsg=" + lastMsg +
                ", allMsgs=" + allMsgs +
                '}';
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    public void setConversationInfo(ConversationInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }

    public Integer getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(Integer unReadMsgCount) {
        // A null argument is stored as 0, so setUnReadMsgCount(null) followed by
        // getUnReadMsgCount() returns 0 rather than null.
        this.unReadMsgCount = unReadMsgCount == null ? 0 : unReadMsgCount;
    }

    public MsgDtoP getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(MsgDtoP lastMsg) {
        this.lastMsg = lastMsg;
    }

    public List<MsgDtoP> getAllMsgs() {
        return allMsgs;
    }

    public void setAllMsgs(List<MsgDtoP> allMsgs) {
        this.allMsgs = allMsgs;
    }
}
