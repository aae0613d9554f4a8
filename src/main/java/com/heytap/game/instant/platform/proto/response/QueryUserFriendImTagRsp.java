/*
 * Carries IM tag data for the pair oid and foid: an int role for how the two relate and two
 * IMTagInfo lists, one with all tags and one with those already set.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.IMTagInfo;

import io.protostuff.Tag;

import java.util.List;

public class QueryUserFriendImTagRsp {

    /**
     * oid and foid are primitive longs, so an unset id reads as 0.
     */
    @Tag(1)
    private long oid;


    @Tag(2)
    private long foid;




    /**
     * 自己和好友的关系
     */
    @Tag(3)
    private int role;


    /**
     * 所有对好友客户标签
     */
    @Tag(4)
    private List<IMTagInfo> allFriendImTags;


    /**
     * 好友客户已设置的标签
     */
    @Tag(5)
    private List<IMTagInfo> currentFriendImTags;

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public long getFoid() {
        return foid;
    }

    public void setFoid(long foid) {
        this.foid = foid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * The two lists are separate fields; nothing here ensures that the current tags are drawn from
     * the full list.
     */
    public List<IMTagInfo> getAllFriendImTags() {
        return allFriendImTags;
    }

    public void setAllFriendImTags(List<IMTagInfo> allFriendImTags) {
        this.allFriendImTags = allFriendImTags;
    }

    public List<IMTagInfo> getCurrentFriendImTags() {
        return currentFriendImTags;
    }

    public void setCurrentFriendImTags(List<IMTagInfo> currentFriendImTags) {
        this.currentFriendImTags = currentFriendImTags;
    }

    @Override
    public String toString() {
        // Each list prints through IMTagInfo.toString, and a null list prints as the text null.
        return "QueryUserFriendImTagRsp{" +
                "oid=" + oid +
                ", foid=" + foid +
                ", allFriendImTags=" + allFriendImTags +
                ", currentFriendImTags=" + currentFriendImTags +
                '}';
    }
}
