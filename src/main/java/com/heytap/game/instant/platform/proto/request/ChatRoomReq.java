/*
 * Request naming a friend together with microphone and user status codes for a chat room,
 * serialized by protostuff under tags 1 to 3.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class ChatRoomReq {

    // 好友id
    @Tag(1)
    private String friendId;

    //微状态:0-麦克风关闭 1-可以说话 2-不可以说话
    @Tag(2)
    private int microStatus;

    //用户状态:0-无效状态 1-上线 2-下线
    @Tag(3)
    private int userStatus;

    @Override
    public String toString() {
        return "ChatRoomReq{" +
                "friendId='" + friendId + '\'' +
                ", microStatus='" + microStatus + '\'' +
                ", userStatus='" + userStatus + '\'' +
                '}';
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    /**
     * Both status fields are primitive ints, so a request that never sets them carries 0, which
     * the field comments read as microphone closed and invalid state.
     */
    public int getMicroStatus() {
        return microStatus;
    }

    public void setMicroStatus(int microStatus) {
        this.microStatus = microStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }
}
