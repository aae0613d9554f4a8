/*
 * Pairs a camp number with the UserInfoDtoP entries in that camp, as a protostuff message with
 * tags 1 and 2.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

import java.util.List;

/**
 * 阵营信息
 */
public class BattleCampDtoP {

    /**
     * Primitive int, so a camp id that was never set is 0 and looks the same as a real camp 0.
     */
    @Tag(value = 1)
    private int battleCampID;

    /**
     * Null until set, and toString then prints "null". The setter stores the caller's list itself
     * and the getter returns that same reference, so later changes to the list show through both.
     */
    @Tag(2)
    private List<UserInfoDtoP> userInfoDtoList;

    public int getBattleCampID() {
        return battleCampID;
    }

    public void setBattleCampID(int battleCampID) {
        this.battleCampID = battleCampID;
    }

    public List<UserInfoDtoP> getUserInfoDtoList() {
        return userInfoDtoList;
    }

    public void setUserInfoDtoList(List<UserInfoDtoP> userInfoDtoList) {
        this.userInfoDtoList = userInfoDtoList;
    }

    @Override
    public String toString() {
        return "BattleCampDtoP{" +
                "battleCampID=" + battleCampID +
                ", userInfoDtoList=" + userInfoDtoList +
                '}';
    }
}
