/*
 * Groups the result of an invite match as protostuff tags 1 to 6: a battle id, the invited users
 * as InviteUserInfoP, the game's GameInfoDtoP, a String status, an int location and an Integer
 * code. Either constructor leaves status null and code at 0.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

import java.util.List;

public class InviteMatchRspDtoP {

    /**
     * battleID
     */
    @Tag(value = 1)
    private String battleID;

    @Tag(value = 2)
    private List<InviteUserInfoP> userInfoList;

    /**
     * 游戏信息
     */
    @Tag(value = 3)
    private GameInfoDtoP gameInfoDtoP;

    /**
     * A String status. InviteStatusEnum codes are also strings, but nothing here links the two.
     */
    @Tag(4)
    private String status;

    /**
     * Primitive int, so a location that was never set is 0.
     */
    @Tag(5)
    private int location;

    /**
     * Starts at 0 in both constructors. It is a boxed Integer, so setCode(null) is accepted, and
     * getCode then returns null.
     */
    @Tag(6)
    private Integer code = 0; //0-默认

    public InviteMatchRspDtoP() {
    }

    /**
     * Fills battleID, userInfoList, gameInfoDtoP and location. Status must be set afterwards if
     * needed, and code keeps its 0.
     */
    public InviteMatchRspDtoP(String battleID, List<InviteUserInfoP> userInfoList, GameInfoDtoP gameInfoDtoP, int location) {
        this.battleID = battleID;
        this.userInfoList = userInfoList;
        this.location = location;
        this.gameInfoDtoP = gameInfoDtoP;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getBattleID() {
        return battleID;
    }

    public void setBattleID(String battleID) {
        this.battleID = battleID;
    }

    public List<InviteUserInfoP> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<InviteUserInfoP> userInfoList) {
        this.userInfoList = userInfoList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public GameInfoDtoP getGameInfoDtoP() {
        return gameInfoDtoP;
    }

    public void setGameInfoDtoP(GameInfoDtoP gameInfoDtoP) {
        this.gameInfoDtoP = gameInfoDtoP;
    }

    @Override
    public String toString() {
        return "InviteMatchRspDtoP{" +
                "battleID='" + battleID + '\'' +
                ", userInfoList=" + userInfoList +
                ", gameInfoDtoP=" + gameInfoDtoP +
                ", status='" + status + '\'' +
                ", location=" + location +
                ", code=" + code +
                '}';
    }
}
