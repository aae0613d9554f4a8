/*
 * Request inviting a list of friends into a match for one game, with the match situation, the
 * finished battle to replay from, the platform code, the region and robot flags, serialized by
 * protostuff under tags 1 to 7. Every field is an object type, so each one the caller leaves unset
 * is null and is left out of the message.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

import java.util.List;

public class InviteMatchReq {

    // 游戏包名
    @Tag(1)
    private String gameId;
    //邀请的好友列表 [唯一id,可以为pdd，也可以为ht]
    @Tag(2)
    private List<String> friendIds;
    //1-100；0-x100
    @Tag(3)
    private Integer situation;

    //重新游戏必传
    @Tag(4)
    private String finishBattleId;

    //平台  9前缀填:opaas  8前缀填:quick
    @Tag(5)
    private String platCode;

    //地区
    @Tag(6)
    private String region;

    // 是否机器人：false-非机器人  true-机器人
    @Tag(7)
    private List<Boolean> isRobots;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public List<String> getFriendIds() {
        return friendIds;
    }

    public void setFriendIds(List<String> friendIds) {
        this.friendIds = friendIds;
    }

    public Integer getSituation() {
        return situation;
    }

    public void setSituation(Integer situation) {
        this.situation = situation;
    }

    public String getFinishBattleId() {
        return finishBattleId;
    }

    public void setFinishBattleId(String finishBattleId) {
        this.finishBattleId = finishBattleId;
    }

    public String getPlatCode() {
        return platCode;
    }

    public void setPlatCode(String platCode) {
        this.platCode = platCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * The friend ids and robot flags travel as two separate lists, and this class does not pair
     * them or compare their lengths.
     */
    public List<Boolean> getIsRobots() {
        return isRobots;
    }

    public void setIsRobots(List<Boolean> isRobots) {
        this.isRobots = isRobots;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, e.g. friendIds=[a, b], while strings sit in
        // single quotes.
        return "InviteMatchReq{" +
                "gameId='" + gameId + '\'' +
                ", friendIds=" + friendIds +
                ", situation=" + situation +
                ", finishBattleId='" + finishBattleId + '\'' +
                ", platCode='" + platCode + '\'' +
                ", region='" + region + '\'' +
                ", isRobots=" + isRobots +
                '}';
    }
}
