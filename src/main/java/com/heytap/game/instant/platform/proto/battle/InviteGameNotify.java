/*
 * Protostuff notice for a game invitation. It carries the table, the camp, the inviter's uid, the
 * remaining invite time and a user status string.
 */
package com.heytap.game.instant.platform.proto.battle;

import io.protostuff.Tag;

public class InviteGameNotify {

    @Tag(1)
    private String tableId;

    /**
     * campId is boxed and can be null, whereas leftInviteTime below is a primitive long.
     */
    @Tag(2)
    private Integer campId;

    @Tag(3)
    private String inviterUid;

    /**
     * An unset long reads as 0, so a reader cannot tell "no time left" from "never filled in".
     */
    @Tag(4)
    private long leftInviteTime;

    @Tag(5)
    private String userStatus;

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

    public String getInviterUid() {
        return inviterUid;
    }

    public void setInviterUid(String inviterUid) {
        this.inviterUid = inviterUid;
    }

    public long getLeftInviteTime() {
        return leftInviteTime;
    }

    public void setLeftInviteTime(long leftInviteTime) {
        this.leftInviteTime = leftInviteTime;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * campId and inviterUid are quoted but userStatus is printed bare, so a null userStatus
     * appears as null without quotes.
     */
    @Override
    public String toString() {
        return "InviteGameNotify{" +
                "tableId='" + tableId + '\'' +
                ", campId='" + campId + '\'' +
                ", inviterUid='" + inviterUid + '\'' +
                ", leftInviteTime=" + leftInviteTime +
                ", userStatus=" + userStatus +
                '}';
    }
}
