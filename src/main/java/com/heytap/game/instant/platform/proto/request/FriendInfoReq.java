/*
 * Protostuff request carrying only the id of the friend to look up, under tag 1; a null id is left
 * out and reads back as null.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class FriendInfoReq {

    //好友的OPPO ID
    @Tag(1)
    private String friendId;

    @Override
    public String toString() {
        return "FriendInfoReq{" +
                "friendId='" + friendId + '\'' +
                '}';
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }
}
