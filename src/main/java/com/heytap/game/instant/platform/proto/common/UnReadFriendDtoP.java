/*
 * Summarises unread messages from one friend: the friend's user info, an unread count, the latest
 * message and the unread messages. It has the same layout as UnReadConversation, but its count
 * setter stores null as given instead of defaulting it.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

import java.util.List;

public class UnReadFriendDtoP {
    /**
     * userInfo
     */
    @Tag(1)
    private UserInfoDtoP userInfo;

    /**
     * unReadMsgCount
     */
    @Tag(2)
    private Integer unReadMsgCount;

    /**
     * lastMsg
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
        return "UnReadFriendDtoP{" +
                "userInfo=" + userInfo +
                ", unReadMsgCount=" + unReadMsgCount +
                ", lastMsg=" + lastMsg +
                ", allMsgs=" + allMsgs +
                '}';
    }

    public UserInfoDtoP getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoDtoP userInfo) {
        this.userInfo = userInfo;
    }

    public Integer getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(Integer unReadMsgCount) {
        // Stores the value unchanged, including null.
        this.unReadMsgCount = unReadMsgCount;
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
