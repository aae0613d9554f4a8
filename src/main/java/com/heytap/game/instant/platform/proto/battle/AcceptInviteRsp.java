/*
 * Protostuff response with two status strings, inviteUserStatus and inviteStauts, stored and
 * returned as given under tags 1 and 2.
 */
package com.heytap.game.instant.platform.proto.battle;

import io.protostuff.Tag;

public class AcceptInviteRsp {

    @Tag(1)
    private String inviteUserStatus;

    @Tag(2)
    private String inviteStauts;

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

    /**
     * Neither value is quoted, so a null status and the literal text null print the same way.
     */
    @Override
    public String toString() {
        return "InviteGameRsp{" +
                "inviteUserStatus=" + inviteUserStatus +
                ", inviteStauts=" + inviteStauts
                +
                '}';
    }
}
