/*
 * Groups the unread messages of one conversation with the friend's profile and the conversation's
 * details as a protostuff message; SendMsgFromApkClientRsp nests it under tag 2. The accessors
 * store and return references as given, and toString delegates to each element's own toString.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.ConversationInfo;
import com.heytap.game.instant.platform.proto.common.MsgDtoP;
import com.heytap.game.instant.platform.proto.common.UserInfoDtoP;

import io.protostuff.Tag;

import java.util.List;

public class UnReadRecordRsp {

    /**
     * Null when unset, which differs from an empty list; toString prints the two cases as null and
     * [] respectively.
     */
    @Tag(1)
    private List<MsgDtoP> unReadMsgs;

    @Tag(2)
    private UserInfoDtoP friendInfo;

    @Tag(3)
    private ConversationInfo conversationInfo;

    @Override
    public String toString() {
        return "UnReadRecordRsp{" +
                "unReadMsgs=" + unReadMsgs +
                ", friendInfo=" + friendInfo +
                ", conversationInfo=" + conversationInfo +
                '}';
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    public void setConversationInfo(ConversationInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }

    public List<MsgDtoP> getUnReadMsgs() {
        return unReadMsgs;
    }

    public void setUnReadMsgs(List<MsgDtoP> unReadMsgs) {
        this.unReadMsgs = unReadMsgs;
    }

    public UserInfoDtoP getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(UserInfoDtoP friendInfo) {
        this.friendInfo = friendInfo;
    }
}
