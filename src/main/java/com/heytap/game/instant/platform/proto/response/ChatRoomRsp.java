/*
 * Carries a room's user statuses as a list of RoomUserStatus, together with a token string, as a
 * protostuff message under tags 1 and 2.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.RoomUserStatus;

import io.protostuff.Tag;

import java.util.List;

public class ChatRoomRsp {

    @Tag(1)
    private List<RoomUserStatus> boxUser;
    /**
     * Plain string passed through as given. toString prints it in full, so logging this object
     * writes the token out.
     */
    @Tag(2)
    private String agoraToken;

    @Override
    public String toString() {
        return "ChatRoomRsp{" +
                "boxUser=" + boxUser +
                ", agoraToken='" + agoraToken + '\'' +
                '}';
    }

    public List<RoomUserStatus> getBoxUser() {
        return boxUser;
    }

    public void setBoxUser(List<RoomUserStatus> boxUser) {
        this.boxUser = boxUser;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }
}
