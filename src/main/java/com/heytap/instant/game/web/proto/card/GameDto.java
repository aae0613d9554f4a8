/*
 * Carries one game's data for card responses as a protostuff-serialized bean, covering package and
 * version details, download checks, artwork, match setup, ranking, routing and per-user state.
 * Almost every method reads or writes a single field. The only logic is in hasDetail and
 * hasWelfare, which each test one bit of contentInspection. Nested data arrives as GameTagDto and
 * CornerMarkerDto lists and a UserGamingDto, all held by reference. Tags 1 to 52 each name one
 * field, and toString prints every instance field in that tag order.
 */
package com.heytap.instant.game.web.proto.card;

import com.heytap.instant.game.web.proto.cornerMarker.CornerMarkerDto;

import io.protostuff.Tag;

import java.util.List;

/**
 * 游戏信息
 */
public class GameDto {

    /**
     * 游戏名称
     */
    @Tag(1)
    private String name;

    /**
     * 包名
     */
    @Tag(2)
    private String pkgName;

    /**
     * version id
     */
    @Tag(3)
    private long vId;

    /**
     * 摘要
     */
    @Tag(4)
    private String summary;


    /**
     * 签名
     */
    @Tag(5)
    private String sign;


    /**
     * 内容md5
     */
    @Tag(6)
    private String md5;

    /**
     * 头部md5
     */
    @Tag(7)
    private String headerMd5;

    /**
     * 下载地址
     */
    @Tag(8)
    private String url;

    /**
     * 图标地址
     */
    @Tag(9)
    private String iconUrl;

    /**
     * 发布类型
     */
    @Tag(10)
    private Integer resourceType;

    /**
     * 详细介绍
     */
    @Tag(11)
    private String detailDesc;

    /**
     * 更新类型
     */
    @Tag(12)
    private Integer playType;

    /**
     * 不同类型的logo
     */
    @Tag(13)
    private String roleIconPicUrl;

    /**
     * 背景样式
     */
    @Tag(14)
    private Integer bgStyle;

    /**
     * 正方形使用的背景
     */
    @Tag(15)
    private String squareBgPicUrl;

    /**
     * 长方形使用的背景
     */
    @Tag(16)
    private String rectBgPicUrl;

    /**
     * 第一次上线时间
     */
    @Tag(17)
    private Long firstOnlineTime;

    /**
     * 游戏标签
     */
    @Tag(18)
    private Integer tag;

    /**
     * 在线数
     */
    @Tag(19)
    private Long onlineCount;

    /**
     * 次序
     */
    @Tag(20)
    private long order;

    /**
     * 版本号
     */
    @Tag(21)
    private int versionCode;

    /**
     * 版本号名称
     */
    @Tag(22)
    private String versionName;

    /**
     * 最小的平台号
     */
    @Tag(23)
    private int minPlatCode;

    /**
     * 游戏标签
     */
    @Tag(24)
    private List<GameTagDto> gameTags;

    /**
     * 游戏房间类型
     */
    @Tag(25)
    private Integer battleMode;

    /**
     * 结算方式
     */
    @Tag(26)
    private Integer settleMethod;

    /**
     * 组队策略
     */
    @Tag(27)
    private Integer teamStrategy;

    /**
     * 多少队
     */
    @Tag(28)
    private Integer teamNum;

    /**
     * 多少人一队
     */
    @Tag(29)
    private Integer playerNum;

    /**
     * 指标单位
     */
    @Tag(30)
    private String rankUnit;

    /**
     * 指标排序规则
     */
    @Tag(31)
    private Integer rankRule;

    /**
     * 游戏横竖屏
     */
    @Tag(32)
    private String orientation;

    /**
     * oaps appId
     */
    @Tag(33)
    private Long appId;

    /**
     * oaps srcKey
     */
    @Tag(34)
    private String srcKey;

    /**
     *  oaps odsId
     */
    @Tag(35)
    private String odsId;


    /**
     * 第二标签
     */
    @Tag(36)
    private String secondCategoryTagIcon;

    /**
     * 选取的颜色
     */
    @Tag(37)
    private String pickedColor;

    /**
     * 所属地区要求
     */
    @Tag(38)
    private String region;

    /**
     * 所属语言要求
     */
    @Tag(39)
    private String language;

    /**
     * 游戏的跳转链
     */
    @Tag(40)
    private String deepLink;

    /**
     * 开发者id
     */
    @Tag(41)
    private Long devId;

    /**
     * 投放id
     */
    @Tag(42)
    private String deliveryId;

    /**
     * 角标曝光列表
     */
    @Tag(43)
    private List<CornerMarkerDto> cornerMarkerDtoList;

    /**
     * 竖版美术图标
     * */
    @Tag(44)
    private String iconUrlVertical;

    /**
     * 同时游戏
     * */
    @Tag(45)
    private Integer playCount;

    /**
     * 飙升值
     * */
    @Tag(46)
    private Integer soarValue;

    /**
     * 内容审核
     */
    @Tag(47)
    private int contentInspection;

    /**
     * 游戏福利最后有效时间
     */
    @Tag(48)
    private Long welfareLastValidTime;

    /**
     * 用户的游戏信息
     */
    @Tag(49)
    private UserGamingDto userGaming;

    /**
     * 下载量
     */
    @Tag(50)
    private Integer downloadNum;

    /**
     * 包大小
     */
    @Tag(51)
    private Long size;


    /**
     * 新品推荐标签
     */
    @Tag(52)
    private Boolean isRecommend;



    /**
     * Returns the boxed value from tag 52 as is, so callers get null rather than false when it was
     * never set; unboxing that straight into a boolean throws NullPointerException.
     */
    public Boolean isRecommend() {
        return isRecommend;
    }

    /**
     * Accepts null as well, which makes isRecommend() return null again.
     */
    public void setRecommend(Boolean recommend) {
        isRecommend = recommend;
    }

    /**
     * Null means no download count was supplied; 0 is a real count.
     */
    public Integer getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(Integer downloadNum) {
        this.downloadNum = downloadNum;
    }

    /**
     * Boxed Long that is null when unset; this class attaches no unit to it.
     */
    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * Mask for the lowest bit of contentInspection, tested by hasDetail.
     */
    private static final int DETAIL_BIT = 1;


    /**
     * Mask for the bit with value 2 in contentInspection, tested by hasWelfare.
     */
    private static final int WELFARE_BIT = 2;

    /**
     * The AND leaves only 0 or 1, so the sign of contentInspection does not matter. For example, 3
     * & 1 = 1 gives true, and 2 & 1 = 0 gives false.
     */
    public boolean hasDetail(){
        return (contentInspection & DETAIL_BIT) > 0;
    }

    /**
     * The AND leaves 0 or 2, and the comparison with WELFARE_BIT - 1, which is 1, passes only for
     * 2, so this is true exactly when that bit is set. For example, 2 or 3 gives 2 and true, while
     * 1 gives 0 and false.
     */
    public boolean hasWelfare(){
        return (contentInspection & WELFARE_BIT) > WELFARE_BIT - 1;
    }

    public Integer getPlayCount() {
        return playCount;
    }

    public void setPlayCount(Integer playCount) {
        this.playCount = playCount;
    }

    public String getIconUrlVertical() {
        return iconUrlVertical;
    }

    public void setIconUrlVertical(String iconUrlVertical) {
        this.iconUrlVertical = iconUrlVertical;
    }

    /**
     * Returns the stored list itself; null when no markers were set.
     */
    public List<CornerMarkerDto> getCornerMarkerDtoList() {
        return cornerMarkerDtoList;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setCornerMarkerDtoList(List<CornerMarkerDto> cornerMarkerDtoList) {
        this.cornerMarkerDtoList = cornerMarkerDtoList;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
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

    /**
     * The lower-case v follows the field name vId; returns 0 when never set because the field is a
     * primitive long.
     */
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

    /**
     * Boxed, so null means no resource type was given; no allowed values are checked here.
     */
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

    /**
     * Null when unknown; the time unit is not fixed by this class.
     */
    public Long getFirstOnlineTime() {
        return firstOnlineTime;
    }

    public void setFirstOnlineTime(Long firstOnlineTime) {
        this.firstOnlineTime = firstOnlineTime;
    }

    /**
     * Holds one Integer, separate from the gameTags list under tag 24; the two are not kept in
     * step here.
     */
    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    /**
     * Boxed Long, so an unknown online count is null rather than 0.
     */
    public Long getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(Long onlineCount) {
        this.onlineCount = onlineCount;
    }

    /**
     * Primitive long, so an unset order reads as 0 and cannot be told apart from an explicit 0.
     */
    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    /**
     * Defaults to 0. versionName is a separate string, and nothing here keeps the two consistent.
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
     * Also primitive, so 0 when never set.
     */
    public int getMinPlatCode() {
        return minPlatCode;
    }

    public void setMinPlatCode(int minPlatCode) {
        this.minPlatCode = minPlatCode;
    }

    /**
     * Returns the stored list itself, not a copy; null when unset.
     */
    public List<GameTagDto> getGameTags() {
        return gameTags;
    }

    public void setGameTags(List<GameTagDto> gameTags) {
        this.gameTags = gameTags;
    }

    /**
     * The five match-setup values from battleMode through playerNum are all boxed and independent;
     * nothing here checks that teamNum and playerNum fit the chosen mode.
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
     * Boxed and unchecked; null when no ranking rule was set.
     */
    public Integer getRankRule() {
        return rankRule;
    }

    public void setRankRule(Integer rankRule) {
        this.rankRule = rankRule;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Boxed, so null when no appId was supplied, unlike the primitive vId, which defaults to 0.
     */
    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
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

    public String getSecondCategoryTagIcon() {
        return secondCategoryTagIcon;
    }

    public void setSecondCategoryTagIcon(String secondCategoryTagIcon) {
        this.secondCategoryTagIcon = secondCategoryTagIcon;
    }

    public String getPickedColor() {
        return pickedColor;
    }

    public void setPickedColor(String pickedColor) {
        this.pickedColor = pickedColor;
    }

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

    /**
     * Null when no value was supplied; no range is enforced.
     */
    public Integer getSoarValue() {
        return soarValue;
    }

    public void setSoarValue(Integer soarValue) {
        this.soarValue = soarValue;
    }

    /**
     * Raw bit set read by hasDetail (value 1) and hasWelfare (value 2); any other bits are stored
     * but not interpreted here.
     */
    public int getContentInspection() {
        return contentInspection;
    }

    /**
     * Replaces the whole bit set at once. To change one flag, read the current value, OR in or
     * mask out that bit, and write the result back, or the other flag is lost.
     */
    public void setContentInspection(int contentInspection) {
        this.contentInspection = contentInspection;
    }

    /**
     * Null when no welfare deadline applies; the time unit is not fixed by this class.
     */
    public Long getWelfareLastValidTime() {
        return welfareLastValidTime;
    }

    public void setWelfareLastValidTime(Long welfareLastValidTime) {
        this.welfareLastValidTime = welfareLastValidTime;
    }

    /**
     * Returns the nested object by reference; null when no per-user data was attached.
     */
    public UserGamingDto getUserGaming() {
        return userGaming;
    }

    public void setUserGaming(UserGamingDto userGaming) {
        this.userGaming = userGaming;
    }

    /**
     * Built by plain concatenation, so null fields print as "null", and the nested lists and
     * userGaming print through their own toString. Only the raw contentInspection appears, not the
     * hasDetail or hasWelfare results.
     */
    @Override
    public String toString() {
        // A field added under a new tag must also be appended here, or it will be missing from
        // this text.
        return "GameDto{" +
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
                ", secondCategoryTagIcon='" + secondCategoryTagIcon + '\'' +
                ", pickedColor='" + pickedColor + '\'' +
                ", region='" + region + '\'' +
                ", language='" + language + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", devId=" + devId +
                ", deliveryId='" + deliveryId + '\'' +
                ", cornerMarkerDtoList=" + cornerMarkerDtoList +
                ", iconUrlVertical='" + iconUrlVertical + '\'' +
                ", playCount=" + playCount +
                ", soarValue=" + soarValue +
                ", contentInspection=" + contentInspection +
                ", welfareLastValidTime=" + welfareLastValidTime +
                ", userGaming=" + userGaming +
                ", downloadNum=" + downloadNum +
                ", size=" + size +
                ", isRecommend=" + isRecommend +
                '}';
    }
}
