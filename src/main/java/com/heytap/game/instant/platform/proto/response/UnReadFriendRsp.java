/*
 * Returns a user's unread state as a protostuff message: a list of friends with unread items and a
 * list of conversations with unread items. The lists are stored and returned by reference, without
 * copying, so a caller that changes a returned list changes this object; either list may be null
 * when unset.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.UnReadConversation;
import com.heytap.game.instant.platform.proto.common.UnReadFriendDtoP;

import io.protostuff.Tag;

import java.util.List;

public class UnReadFriendRsp {

    @Tag(1)
    private List<UnReadFriendDtoP> unReadFriends;

    @Tag(2)
    private List<UnReadConversation> unReadConversations;

    public List<UnReadConversation> getUnReadConversations() {
        return unReadConversations;
    }

    public void setUnReadConversations(List<UnReadConversation> unReadConversations) {
        this.unReadConversations = unReadConversations;
    }

    public List<UnReadFriendDtoP> getUnReadFriends() {
        return unReadFriends;
    }

    public void setUnReadFriends(List<UnReadFriendDtoP> unReadFriends) {
        this.unReadFriends = unReadFriends;
    }

    @Override
    public String toString() {
        return "UnReadFriendRsp{" +
                "unReadFriends=" + unReadFriends +
                ", unReadConversations=" + unReadConversations +
                '}';
    }
}
