/*
 * Protostuff holder of one user's uid, robot flag and int againStatus, with plain accessors.
 */
package com.heytap.game.instant.platform.proto.battle;

import io.protostuff.Tag;

public class UserStatus {

    @Tag(1)
    private String uid;

    /**
     * Tags jump from 1 to 3, leaving 2 unassigned. Protostuff matches fields by number, so a new
     * field must not take a number that a peer already reads as something else.
     */
    @Tag(3)
    private boolean isRobot;

    /**
     * againStatus is a primitive int and reads 0 when never set.
     */
    @Tag(4)
    private int againStatus;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public int getAgainStatus() {
        return againStatus;
    }

    public void setAgainStatus(int againStatus) {
        this.againStatus = againStatus;
    }

    @Override
    public String toString() {
        return "UserStatus{" +
                ", uid='" + uid + '\'' +
                ", isRobot=" + isRobot +
                ", againStatus=" + againStatus +
                '}';
    }
}
