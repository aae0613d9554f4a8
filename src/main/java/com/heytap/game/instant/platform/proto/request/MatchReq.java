/*
 * Request to start matchmaking in one game, naming the game id and package name, region, platform
 * code, an activity id and a reward rule, serialized by protostuff under tags 1 to 6.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class MatchReq {
    // 游戏id
    @Tag(1)
    private String gameId;

    //游戏包名
    @Tag(2)
    private String pkgName;

    // 地区，region的值为"SEA"、"ID"、"US"、"RU"，未传时默认为"SEA"
    @Tag(3)
    private String region;

    //平台  9前缀填:opaas  8前缀填:quick
    @Tag(4)
    private String platCode;

    /**
     * activityId has no field comment; this class stores the string and passes it on unchanged.
     */
    @Tag(5)
    private String activityId;

    //默认撮合规则：派奖为0-全员派奖 1- 赢者通吃。默认为 0 。 传 1-全胜  0-其他
    @Tag(6)
    private int rule;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * region may be null here; the fallback to "SEA" named in the field comment is not applied by
     * this class.
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPlatCode() {
        return platCode;
    }

    public void setPlatCode(String platCode) {
        this.platCode = platCode;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * rule is a primitive int, so an unset rule is sent and read as 0, which the field comment
     * names as the default.
     */
    public int getRule() {
        return rule;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    @Override
    public String toString() {
        return "MatchReq{" +
                "gameId='" + gameId + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", region='" + region + '\'' +
                ", platCode='" + platCode + '\'' +
                ", activityId='" + activityId + '\'' +
                ", rule=" + rule +
                '}';
    }
}
