/*
 * Returns a list of IMFriendInfo entries with an end flag as a protostuff message under tags 1 and
 * 2.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.IMFriendInfo;

import io.protostuff.Tag;

import java.util.List;

public class IMFriendListRsp {

    @Tag(1)
    private List<IMFriendInfo> friendInfos;

    /**
     * Starts true on objects built with new, so the list reads as the last one unless
     * setEnd(false) is called. Setting null is allowed, and getEnd then returns null.
     */
    @Tag(2)
    private Boolean end = true;

    public List<IMFriendInfo> getFriendInfos() {
        return friendInfos;
    }

    public void setFriendInfos(List<IMFriendInfo> friendInfos) {
        this.friendInfos = friendInfos;
    }

    public Boolean getEnd() {
        return end;
    }

    public void setEnd(Boolean end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "IMFriendListRsp{" +
                "friendInfos=" + friendInfos +
                ", end=" + end +
                '}';
    }
}
