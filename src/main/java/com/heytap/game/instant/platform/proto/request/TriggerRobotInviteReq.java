/*
 * Request to trigger an invitation tied to a finished battle and a robot id, together with the
 * game id and platform code, serialized by protostuff under tags 1 to 4.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class TriggerRobotInviteReq {

    //游戏id
    @Tag(1)
    private String gameId;

    //平台  9前缀填:opaas  8前缀填:quick
    @Tag(2)
    private String platCode;

    //需要进行邀请的结束的对战ID
    @Tag(3)
    private String finishBattleId;

    //机器人id
    @Tag(4)
    private String robotId;

    public String getGameId() {
        return gameId;
    }

    public String getPlatCode() {
        return platCode;
    }

    public String getFinishBattleId() {
        return finishBattleId;
    }

    public String getRobotId() {
        return robotId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPlatCode(String platCode) {
        this.platCode = platCode;
    }

    public void setFinishBattleId(String finishBattleId) {
        this.finishBattleId = finishBattleId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }


    @Override
    public String toString() {
        // String.format turns each null field into the text null, e.g. gameId='null', so an unset
        // field still shows in the output.
        return String.format("TriggerRobotInviteReq{ gameId='%s', platCode='%s', finishBattleId='%s' , robotId='%s'}", gameId, platCode, finishBattleId, robotId);
    }
}
