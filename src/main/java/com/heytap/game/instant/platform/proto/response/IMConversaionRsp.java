/*
 * Carries a conversation id as a String, together with its ConversationInfo, in a protostuff
 * message under tags 1 and 2. Both are null until set.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.ConversationInfo;

import io.protostuff.Tag;

public class IMConversaionRsp {
    /**
     * The id is a String here, unlike the Long ids in the other IM responses, so it cannot be
     * passed where those expect a Long.
     */
    @Tag(1)
    private String id;
    @Tag(2)
    private ConversationInfo conversation;

    @Override
    public String toString() {
        return "IMConversaionRsp{" +
                "fOid=" + id +
                ", conversation=" + conversation +
                '}';
    }

    public ConversationInfo getConversation() {
        return conversation;
    }

    public void setConversation(ConversationInfo conversation) {
        this.conversation = conversation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
