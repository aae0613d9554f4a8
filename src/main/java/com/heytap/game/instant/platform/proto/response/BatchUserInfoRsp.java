/*
 * Carries a list of UserInfoDtoP entries as a protostuff message, with the list under field number
 * 1. The getter and setter pass the same list reference through without copying.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.UserInfoDtoP;

import io.protostuff.Tag;

import java.util.List;

public class BatchUserInfoRsp {

    @Tag(1)
    private List<UserInfoDtoP> userInfos;

    @Override
    public String toString() {
        return "BatchUserInfoRsp{" +
                "userInfos=" + userInfos +
                '}';
    }

    public List<UserInfoDtoP> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<UserInfoDtoP> userInfos) {
        this.userInfos = userInfos;
    }
}
