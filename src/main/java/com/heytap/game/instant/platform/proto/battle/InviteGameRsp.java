/*
 * Protostuff response with two status strings and a boxed remaining invite time.
 */
package com.heytap.game.instant.platform.proto.battle;

import io.protostuff.Tag;

public class InviteGameRsp {

    @Tag(1)
    private String inviteUserStatus;

    @Tag(2)
    private String inviteStauts;

    /**
     * This is an Integer, not the long used in InviteGameNotify and GetCampInviteStatusRsp.
     * Copying from those needs an overflow-aware narrowing such as Math.toIntExact, and unboxing
     * here must handle null.
     */
    @Tag(3)
    private Integer leftInviteTime;

    public String getInviteUserStatus() {
        return inviteUserStatus;
    }

    public void setInviteUserStatus(String inviteUserStatus) {
        this.inviteUserStatus = inviteUserStatus;
    }

    public String getInviteStauts() {
        return inviteStauts;
    }

    public void setInviteStauts(String inviteStauts) {
        this.inviteStauts = inviteStauts;
    }

    public Integer getLeftInviteTime() {
        return leftInviteTime;
    }

    public void setLeftInviteTime(Integer leftInviteTime) {
        this.leftInviteTime = leftInviteTime;
    }

    /**
     * Strings are quoted here, so a null status prints as 'null'.
     */
    @Override
    public String toString() {
        return "InviteGameRsp{" +
                "inviteUserStatus='" + inviteUserStatus + '\'' +
                ", inviteStauts='" + inviteStauts + '\'' +
                ", leftInviteTime=" + leftInviteTime +
                '}';
    }
}
