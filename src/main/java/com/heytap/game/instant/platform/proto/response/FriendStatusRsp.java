/*
 * Returns a list of CommonResDtoP status entries as a protostuff message under tag 1. The list is
 * stored and returned by reference, and toString prints it through the entries' own toString.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.CommonResDtoP;

import io.protostuff.Tag;

import java.util.List;

public class FriendStatusRsp {

    @Tag(1)
    private List<CommonResDtoP> statusList;

    @Override
    public String toString() {
        return "FriendStatusRsp{" +
                "statusList=" + statusList +
                '}';
    }

    public List<CommonResDtoP> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<CommonResDtoP> statusList) {
        this.statusList = statusList;
    }
}
