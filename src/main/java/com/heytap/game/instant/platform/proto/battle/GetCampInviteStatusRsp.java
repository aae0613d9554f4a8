/*
 * Protostuff response describing one camp of one table: a campInviteStatus string, a remaining
 * invite time and a list of UserInviteStatus entries, one per user.
 */
package com.heytap.game.instant.platform.proto.battle;

import io.protostuff.Tag;

import java.util.List;

public class GetCampInviteStatusRsp {

    @Tag(1)
    private String tableId;

    @Tag(2)
    private Integer campId;

    @Tag(3)
    private String campInviteStatus;

    /**
     * leftInviteTime is a primitive long that reads 0 when unset. InviteGameRsp carries a field of
     * the same name as a nullable Integer, so copying between them needs a null check and a range
     * check.
     */
    @Tag(4)
    private long leftInviteTime;

    /**
     * The list is stored by reference and stays null if never set, so callers should check it
     * before iterating.
     */
    @Tag(5)
    private List<UserInviteStatus> userInviteStatusList;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public Integer getCampId() {
        return campId;
    }

    public void setCampId(Integer campId) {
        this.campId = campId;
    }

    public String getCampInviteStatus() {
        return campInviteStatus;
    }

    public void setCampInviteStatus(String campInviteStatus) {
        this.campInviteStatus = campInviteStatus;
    }

    public long getLeftInviteTime() {
        return leftInviteTime;
    }

    public void setLeftInviteTime(long leftInviteTime) {
        this.leftInviteTime = leftInviteTime;
    }

    public List<UserInviteStatus> getUserInviteStatusList() {
        return userInviteStatusList;
    }

    public void setUserInviteStatusList(List<UserInviteStatus> userInviteStatusList) {
        this.userInviteStatusList = userInviteStatusList;
    }

    /**
     * campId prints inside quotes, for example campId='3', while leftInviteTime prints bare.
     */
    @Override
    public String toString() {
        return "GetCampInviteStatusRsp{" +
                "tableId='" + tableId + '\'' +
                ", campId='" + campId + '\'' +
                ", campInviteStatus=" + campInviteStatus +
                ", leftInviteTime=" + leftInviteTime +
                ", userInviteStatusList=" + userInviteStatusList +
                '}';
    }
}
