/*
 * Describes one game as a protostuff message with tags 1 to 34. It holds identity and version
 * fields, two digest strings, the package and image URLs, listing data such as first online time,
 * online count, order and tags, and match settings for teams and ranking. Tags 33 and 34 are
 * declared at the top with their accessors. The tag number, not the position, identifies each
 * field, so a new field must take 35 or above. Boxed fields stay null when unset, while the
 * primitive ones read 0.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

import java.util.List;

/**
 * 游戏信息
 */

public class GameInfoDtoP {

    /**
     * Tag 34 is the highest in use. It is placed ahead of tag 33 and the rest.
     */
    @Tag(34)
    private String iconUrlVertical;

    public String getIconUrlVertical() {
        return iconUrlVertical;
    }

    public void setIconUrlVertical(String iconUrlVertical) {
        this.iconUrlVertical = iconUrlVertical;
    }

    /**
     * Boxed, so a game without an app id carries null. Unboxing that null into a long throws
     * NullPointerException, so check it first.
     */
    @Tag(33)
    private Long appId;

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }
    @Tag(value = 1)
    private String name;

    /**
     * The game id is a String, kept apart from the numeric appId and vId.
     */
    @Tag(value = 2)
    private String gameID;

    /**
     * Primitive long, 0 when unset. Its accessors are getvId and setvId, which keep the field's
     * lowercase first letter.
     */
    @Tag(value = 3)
    private long vId;

    @Tag(value = 4)
    private String summary;

    @Tag(value = 5)
    private String sign;

    @Tag(value = 6)
    private String md5;

    /**
     * md5 and headerMd5 are two separate digest strings. Nothing in this class computes or checks
     * either of them.
     */
    @Tag(value = 7)
    private String headerMd5;

    @Tag(value = 8)
    private String url;

    @Tag(value = 9)
    private String iconUrl;

    /**
     * resourceType, playType, bgStyle and tag are boxed Integer codes. They keep null when unset,
     * unlike the int fields further down, and their values are not interpreted here.
     */
    @Tag(value = 10)
    private Integer resourceType;

    @Tag(value = 11)
    private String detailDesc;

    @Tag(value = 12)
    private Integer playType;

    @Tag(value = 13)
    private String roleIconPicUrl;

    @Tag(14)
    private Integer bgStyle;

    @Tag(15)
    private String squareBgPicUrl;


    @Tag(16)
    private String rectBgPicUrl;

    /**
     * Boxed Long time value. Its unit is not fixed by this class.
     */
    @Tag(17)
    private Long firstOnlineTime;

    @Tag(18)
    private Integer tag;

    @Tag(19)
    private Long onlineCount;

    /**
     * Primitive long, so an unset order is 0 and cannot be told apart from a real order of 0.
     */
    @Tag(20)
    private long order;

    /**
     * Kept as a primitive int next to the String versionName at tag 22. minPlatCode at tag 23 is
     * also a primitive int and reads 0 when unset.
     */
    @Tag(21)
    private int versionCode; //游戏versionCode

    @Tag(22)
    private String versionName;

    @Tag(23)
    private int minPlatCode;

    /**
     * A list of GameTag entries, null when unset. The accessors hand over the list reference
     * itself, not a copy.
     */
    @Tag(24)
    private List<GameTag> gameTags;

    /**
     * The match settings at tags 25 to 31 are boxed, so any of them can be null. Their integer
     * codes are not checked against a range here.
     */
    @Tag(25)
    private Integer battleMode;  //组队策略

    @Tag(26)
    private Integer settleMethod; //结算方式

    @Tag(27)
    private Integer teamStrategy; //配队策略

    /**
     * teamNum and playerNum are stored apart. For example, 2 teams of 3 players makes 6 players in
     * all, but nothing in this class works out that product.
     */
    @Tag(28)
    private Integer teamNum;   //几队

    @Tag(29)
    private Integer playerNum;  //每队几人

    @Tag(30)
    private String rankUnit;   //排名单位

    @Tag(31)
    private Integer rankRule;   //排名规则

    /**
     * A free-form String at tag 32; no fixed set of values is checked here.
     */
    @Tag(32)
    private String orientation;

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public long getvId() {
        return vId;
    }

    public void setvId(long vId) {
        this.vId = vId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getHeaderMd5() {
        return headerMd5;
    }

    public void setHeaderMd5(String headerMd5) {
        this.headerMd5 = headerMd5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        this.resourceType = resourceType;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public Integer getPlayType() {
        return playType;
    }

    public void setPlayType(Integer playType) {
        this.playType = playType;
    }

    public String getRoleIconPicUrl() {
        return roleIconPicUrl;
    }

    public void setRoleIconPicUrl(String roleIconPicUrl) {
        this.roleIconPicUrl = roleIconPicUrl;
    }

    public Integer getBgStyle() {
        return bgStyle;
    }

    public void setBgStyle(Integer bgStyle) {
        this.bgStyle = bgStyle;
    }

    public String getSquareBgPicUrl() {
        return squareBgPicUrl;
    }

    public void setSquareBgPicUrl(String squareBgPicUrl) {
        this.squareBgPicUrl = squareBgPicUrl;
    }

    public String getRectBgPicUrl() {
        return rectBgPicUrl;
    }

    public void setRectBgPicUrl(String rectBgPicUrl) {
        this.rectBgPicUrl = rectBgPicUrl;
    }

    public Long getFirstOnlineTime() {
        return firstOnlineTime;
    }

    public void setFirstOnlineTime(Long firstOnlineTime) {
        this.firstOnlineTime = firstOnlineTime;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public Long getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(Long onlineCount) {
        this.onlineCount = onlineCount;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getMinPlatCode() {
        return minPlatCode;
    }

    public void setMinPlatCode(int minPlatCode) {
        this.minPlatCode = minPlatCode;
    }

    public List<GameTag> getGameTags() {
        return gameTags;
    }

    public void setGameTags(List<GameTag> gameTags) {
        this.gameTags = gameTags;
    }

    public Integer getBattleMode() {
        return battleMode;
    }

    public void setBattleMode(Integer battleMode) {
        this.battleMode = battleMode;
    }

    public Integer getSettleMethod() {
        return settleMethod;
    }

    public void setSettleMethod(Integer settleMethod) {
        this.settleMethod = settleMethod;
    }

    public Integer getTeamStrategy() {
        return teamStrategy;
    }

    public void setTeamStrategy(Integer teamStrategy) {
        this.teamStrategy = teamStrategy;
    }

    public Integer getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(Integer teamNum) {
        this.teamNum = teamNum;
    }

    public Integer getPlayerNum() {
        return playerNum;
    }

    public void setPlayerNum(Integer playerNum) {
        this.playerNum = playerNum;
    }

    public String getRankUnit() {
        return rankUnit;
    }

    public void setRankUnit(String rankUnit) {
        this.rankUnit = rankUnit;
    }

    public Integer getRankRule() {
        return rankRule;
    }

    public void setRankRule(Integer rankRule) {
        this.rankRule = rankRule;
    }

    /**
     * Prints only name, gameID, vId and url, so the other 30 fields never show up in this output.
     */
    @Override
    public String toString() {
        return "GameInfoDtoP{" +
                "name='" + name + '\'' +
                ", gameID='" + gameID + '\'' +
                ", vId=" + vId +
                ", url='" + url + '}';
    }
}
