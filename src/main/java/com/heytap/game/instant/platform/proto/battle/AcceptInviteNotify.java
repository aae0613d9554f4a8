/*
 * Protostuff notice that ties a table and a camp to a playerId, a uid and a robot flag. Each field
 * is set through its setter and read back unchanged.
 */
package com.heytap.game.instant.platform.proto.battle;

import io.protostuff.Tag;

public class AcceptInviteNotify {

    @Tag(1)
    private String tableId;

    /**
     * campId is boxed and may be null, unlike isRobot, which is false when never set.
     */
    @Tag(2)
    private Integer campId;

    @Tag(3)
    private String playerId;

    @Tag(4)
    private String uid;

    /**
     * Because the field is named isRobot, its accessors are isRobot and setRobot. Bean-based tools
     * therefore see a property named robot, not isRobot.
     */
    @Tag(5)
    private boolean isRobot;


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

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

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

    @Override
    public String toString() {
        return "AcceptInviteNotify{" +
                "tableId='" + tableId + '\'' +
                ", campId=" + campId +
                ", playerId='" + playerId + '\'' +
                ", uid='" + uid + '\'' +
                ", isRobot=" + isRobot +
                '}';
    }
}
