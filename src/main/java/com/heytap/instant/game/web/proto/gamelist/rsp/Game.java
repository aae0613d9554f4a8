/*
 * Describes one game in game-list responses as a protostuff message of 48 tagged fields: identity,
 * package and download details, artwork URLs, multiplayer and ranking settings, locale, corner
 * markers and usage stats. It holds no logic; each getter returns the field as stored and each
 * setter overwrites it, so lists and nested objects are shared by reference. Banner and Rank embed
 * it, and toString lists every field in declaration order for logging.
 */
package com.heytap.instant.game.web.proto.gamelist.rsp;

import com.heytap.instant.game.web.proto.card.UserGamingDto;
import com.heytap.instant.game.web.proto.cornerMarker.CornerMarkerDto;

import io.protostuff.Tag;

import java.util.List;

public class Game {

    @Tag(1)
    private String name;

    @Tag(2)
    private String pkgName;

    /**
     * Primitive long, so a payload without field 3 decodes to 0, not null; unlike the boxed appId
     * and devId, a caller cannot tell an explicit 0 from an absent value.
     */
    @Tag(3)
    private long vId;

    @Tag(4)
    private String summary;

    @Tag(5)
    private String sign;

    @Tag(6)
    private String md5;

    @Tag(7)
    private String headerMd5;

    @Tag(8)
    private String url;

    @Tag(9)
    private String iconUrl;

    /**
     * Like the other Integer and Long fields here, this stays null when the sender omits it, so
     * compare with equals or check for null before unboxing to avoid a NullPointerException.
     */
    @Tag(10)
    private Integer resourceType;

    @Tag(11)
    private String detailDesc;

    @Tag(12)
    private Integer playType;

    @Tag(13)
    private String roleIconPicUrl;

    @Tag(14)
    private Integer bgStyle;

    @Tag(15)
    private String squareBgPicUrl;//正方形背景图片

    @Tag(16)
    private String rectBgPicUrl;

    @Tag(17)
    private Long firstOnlineTime;

    @Tag(18)
    private Integer tag;

    @Tag(19)
    private Long onlineCount;

    /**
     * Primitive long defaulting to 0, so games that omit it all read 0 and tie on any comparison
     * of this value.
     */
    @Tag(20)
    private long order;

    /**
     * 当前游戏的版本号int型
     */
    @Tag(21)
    private int versionCode;

    /**
     * 当前游戏的版本号string型
     */
    @Tag(22)
    private String versionName;

    /**
     * Android 支持的最低平台
     */
    @Tag(23)
    private int minPlatCode;

    /**
     * tagset
     */
    @Tag(24)
    private List<GameTag> gameTags;

    /**
     * 对战方式：1-即时性、2-配合性
     */
    @Tag(25)
    private Integer battleMode;

    /**
     * 结算方式：1-按成绩、2-按团队
     */
    @Tag(26)
    private Integer settleMethod;

    /**
     * 组队策略：1-多人、2-自由
     */
    @Tag(27)
    private Integer teamStrategy;

    /**
     * 队伍数量
     */
    @Tag(28)
    private Integer teamNum;

    /**
     * 玩家数量
     */
    @Tag(29)
    private Integer playerNum;

    /**
     * 排行名称
     */
    @Tag(30)
    private String rankUnit;

    /**
     * 排行规则
     *     1-升序
     *     2-降序
     */
    @Tag(31)
    private Integer rankRule;

    /**
     * 横竖屏
     *      1、横屏
     *      0、竖屏
     */
    @Tag(32)
    private String orientation;

    /**
     * Boxed id held apart from the primitive vId; the class sets and reads each independently and
     * never checks one against the other.
     */
    @Tag(33)
    private Long appId;

    @Tag(34)
    private String srcKey;

    @Tag(35)
    private String odsId;

    /**
     * region、language代表当前游戏的语言类型
     */
    @Tag(36)
    private String region;

    @Tag(37)
    private String language;

    @Tag(38)
    private String deepLink;

    @Tag(39)
    private Long devId;

    /**
     * Starts null and stays null unless the setter or the decoder fills it, so iterate only after
     * a null check; the getter hands out this same list, not a copy.
     */
    @Tag(40)
    private List<CornerMarkerDto> cornerMarkerDtoList;

    /**
     * 游戏竖图
     */
    @Tag(41)
    private String iconUrlVertical;

    /**
     * 小游戏游玩信息（玩游戏天数，游戏在玩人数等信息）
     */
    @Tag(42)
    private UserGamingDto userGaming;

    /**
     * 游戏下载数量
     */
    @Tag(43)
    private Integer downloadNum;

    /**
     * 游戏大小,单位字节（byte)
     */
    @Tag(44)
    private Long size;

    /**
     * 客服电话
     */
    @Tag(45)
    private String customerServiceTel;

    /**
     * 客服QQ
     */
    @Tag(46)
    private String customerServiceQq;

    /**
     * Separate from firstOnlineTime at tag 17; no code here relates the two values.
     */
    @Tag(47)
    private Long onlineTime;

    @Tag(48)
    private String updateDesc;

    public Long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(Long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getCustomerServiceTel() {
        return customerServiceTel;
    }

    public void setCustomerServiceTel(String customerServiceTel) {
        this.customerServiceTel = customerServiceTel;
    }

    public String getCustomerServiceQq() {
        return customerServiceQq;
    }

    public void setCustomerServiceQq(String customerServiceQq) {
        this.customerServiceQq = customerServiceQq;
    }

    /**
     * Boxed Integer, so null when not sent and capped at 2147483647; a larger count cannot be held
     * in this field.
     */
    public Integer getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(Integer downloadNum) {
        this.downloadNum = downloadNum;
    }

    /**
     * Byte count per the field note, so 2097152 means 2 MiB; null means the size was not sent,
     * which differs from a size of 0.
     */
    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }


    public String getIconUrlVertical() {
        return iconUrlVertical;
    }

    public void setIconUrlVertical(String iconUrlVertical) {
        this.iconUrlVertical = iconUrlVertical;
    }

    public String getSrcKey() {
        return srcKey;
    }

    public void setSrcKey(String srcKey) {
        this.srcKey = srcKey;
    }

    public String getOdsId() {
        return odsId;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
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

    /**
     * Primitive int, so an unset version reads as 0 and cannot be told apart from a version code
     * that was really sent as 0.
     */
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

    /**
     * Also primitive and 0 when absent, so a check that a device level is at least this value
     * passes for any non-negative level.
     */
    public int getMinPlatCode() {
        return minPlatCode;
    }

    public void setMinPlatCode(int minPlatCode) {
        this.minPlatCode = minPlatCode;
    }

    /**
     * Returns the stored list itself, so adding or removing tags through it changes this Game and
     * its toString output.
     */
    public List<GameTag> getGameTags() {
        return gameTags;
    }

    public void setGameTags(List<GameTag> gameTags) {
        this.gameTags = gameTags;
    }

    /**
     * Null when unset, outside the documented 1 and 2, as with settleMethod and teamStrategy;
     * switching on a null Integer throws NullPointerException, so guard for null first.
     */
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

    /**
     * Null when unset, matching neither documented rule, so a caller ordering ranks must supply
     * its own default.
     */
    public Integer getRankRule() {
        return rankRule;
    }

    public void setRankRule(Integer rankRule) {
        this.rankRule = rankRule;
    }

    /**
     * Held as a String, so the documented values are the texts "1" and "0"; test with
     * "1".equals(getOrientation()), since parsing a null or non-numeric value throws.
     */
    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Meant to be read together with language per the field note, yet each is set separately and
     * either may be null on its own.
     */
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public Long getDevId() {
        return devId;
    }

    public void setDevId(Long devId) {
        this.devId = devId;
    }

    public List<CornerMarkerDto> getCornerMarkerDtoList() {
        return cornerMarkerDtoList;
    }

    public void setCornerMarkerDtoList(List<CornerMarkerDto> cornerMarkerDtoList) {
        this.cornerMarkerDtoList = cornerMarkerDtoList;
    }

    /**
     * Returns the nested object by reference; null when the sender did not include field 42.
     */
    public UserGamingDto getUserGaming() {
        return userGaming;
    }

    public void setUserGaming(UserGamingDto userGaming) {
        this.userGaming = userGaming;
    }

    /**
     * Concatenates all 48 fields in declaration order; null fields print as the text null and
     * nested objects and lists use their own toString, so output grows with many tags or markers.
     */
    @Override
    public String toString() {
        return "Game{" +
                "name='" + name + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", vId=" + vId +
                ", summary='" + summary + '\'' +
                ", sign='" + sign + '\'' +
                ", md5='" + md5 + '\'' +
                ", headerMd5='" + headerMd5 + '\'' +
                ", url='" + url + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", resourceType=" + resourceType +
                ", detailDesc='" + detailDesc + '\'' +
                ", playType=" + playType +
                ", roleIconPicUrl='" + roleIconPicUrl + '\'' +
                ", bgStyle=" + bgStyle +
                ", squareBgPicUrl='" + squareBgPicUrl + '\'' +
                ", rectBgPicUrl='" + rectBgPicUrl + '\'' +
                ", firstOnlineTime=" + firstOnlineTime +
                ", tag=" + tag +
                ", onlineCount=" + onlineCount +
                ", order=" + order +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", minPlatCode=" + minPlatCode +
                ", gameTags=" + gameTags +
                ", battleMode=" + battleMode +
                ", settleMethod=" + settleMethod +
                ", teamStrategy=" + teamStrategy +
                ", teamNum=" + teamNum +
                ", playerNum=" + playerNum +
                ", rankUnit='" + rankUnit + '\'' +
                ", rankRule=" + rankRule +
                ", orientation='" + orientation + '\'' +
                ", appId=" + appId +
                ", srcKey='" + srcKey + '\'' +
                ", odsId='" + odsId + '\'' +
                ", region='" + region + '\'' +
                ", language='" + language + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", devId=" + devId +
                ", cornerMarkerDtoList=" + cornerMarkerDtoList +
                ", iconUrlVertical='" + iconUrlVertical + '\'' +
                ", userGaming=" + userGaming +
                ", downloadNum=" + downloadNum +
                ", size=" + size +
                ", customerServiceTel='" + customerServiceTel + '\'' +
                ", customerServiceQq='" + customerServiceQq + '\'' +
                ", onlineTime=" + onlineTime +
                ", updateDesc='" + updateDesc + '\'' +
                '}';
    }
}
