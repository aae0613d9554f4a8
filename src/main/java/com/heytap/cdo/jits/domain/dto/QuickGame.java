/*
 * Carries the catalog data of one quick game as a protostuff message, mixing fixed tagged fields
 * with a string-keyed extraMap that holds further values. The fixed fields have plain accessors.
 * The remaining typed accessors, such as orientation, state, size, privilege, region and devId,
 * read and write extraMap entries under one fixed key each instead of using their own fields. Each
 * of these setters first creates a new HashMap if extraMap is null, and each of these getters
 * returns null when the map is null or lacks the key. toString prints the fields, a masked
 * appSecret and the whole map.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

import java.util.HashMap;
import java.util.Map;

public class QuickGame {

    /**
     * Numbering starts at 6, and fields are numbered by their tags, not their position. For
     * example, firstOnlineTime (tag 26) is declared after versionName (tag 28) and still occupies
     * field 26. Keep numbers unique when adding fields.
     */
    @Tag(6)
    private long id;
    @Tag(7)
    private String name;
    @Tag(8)
    private String pkgName;
    @Tag(9)
    private long vId;
    @Tag(10)
    private long appId;

    @Tag(11)
    private String summary;
    @Tag(12)
    private String sign;
    @Tag(13)
    private String md5;
    @Tag(14)
    private String headerMd5;
    @Tag(15)
    private String url;

    @Tag(16)
    private String iconUrl;

    @Tag(17)
    private Integer resourceType;

    /**
     * 快游戏渠道标示
     */
    @Tag(18)
    private String appKey;

    /**
     * Held as plain text in this object and serialized under tag 19 like every other tagged field;
     * only toString masks it.
     */
    @Tag(19)
    private String appSecret;

    @Tag(20)
    private String detailDesc;

    /**
     * 游戏的游玩类型
     */
    @Tag(21)
    private Integer playType;

    /**
     * 任务获得图标
     */
    @Tag(22)
    private String roleIconPicUrl;
    /**
     * 背景样式
     */
    @Tag(23)
    private Integer bgStyle;
    /**
     * 方形背景图
     */
    @Tag(24)
    private String squareBgPicUrl;
    /**
     * 矩形背景图
     */
    @Tag(25)
    private String rectBgPicUrl;

    /**
     * 最新的versionCode
     */
    @Tag(27)
    private int versionCode;

    /**
     * 最新的VersionName
     */
    @Tag(28)
    private String versionName;

    /**
     * Primitive int here, so an unset value reads as 0 and the getter never returns null.
     */
    @Tag(29)
    private int minPlatCode;
    /**
     * 首次上线时间
     */
    @Tag(26)
    private Long firstOnlineTime;

    /**
     * cp对战模式
     */
    @Tag(30)
    private Integer battleMode;

    /**
     * cp第三方关卡结算方式
     */
    @Tag(31)
    private Integer settleMethod;

    /**
     * cp战队策略
     */
    @Tag(32)
    private Integer teamStrategy;

    /**
     * cp战队人数
     */
    @Tag(33)
    private Integer teamNum;

    /**
     * cp对战人数
     */
    @Tag(34)
    private Integer playerNum;

    /**
     * cp比分排行单位
     */
    @Tag(35)
    private String rankUnit;

    /**
     * cp比分排行规则
     */
    @Tag(36)
    private Integer rankRule;

    /**
     * 扩展字段
     */
    @Tag(37)
    private Map<String, Object> extraMap = new HashMap<String, Object>();

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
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

    public Integer getPlayType() {
        return playType;
    }

    public void setPlayType(Integer playType) {
        this.playType = playType;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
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

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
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
     * Returns the live map, not a copy, so entries put through it are what the typed getters below
     * read back. A value stored under one of their keys must have the type that getter casts to,
     * or the getter throws ClassCastException.
     */
    public Map<String, Object> getExtraMap() {
        return extraMap;
    }

    /**
     * Replaces the whole map, discarding every extra set before, such as orientation or region.
     * Null is accepted; after that the getters return null, and the next typed setter starts a
     * fresh empty map.
     */
    public void setExtraMap(Map<String, Object> extraMap) {
        this.extraMap = extraMap;
    }

    /**
     * The map is recreated only when it is null, so other extras already stored are kept. Passing
     * null still stores the key with a null value, which HashMap permits, and the getter then
     * returns null as if the key were unset.
     */
    public void setOrientation(String orientation) {
        if (this.extraMap == null) {
            extraMap = new HashMap<String, Object>();
        }
        this.extraMap.put("orientation", orientation);
    }

    /**
     * Returns null both when the map is null and when the key is absent. The String cast fails
     * only if code other than setOrientation stored a non-String under this key.
     */
    public String getOrientation() {
        return extraMap == null ? null : (String) this.extraMap.get("orientation");
    }

    /**
     * Stored as a boxed Long so that getSecondCategoryId's cast matches. For example, an Integer
     * 12 put into the map directly under this key would make that getter throw ClassCastException.
     */
    public void setSecondCategoryId(Long secondCategoryId) {
        if (this.extraMap == null) {
            extraMap = new HashMap<String, Object>();
        }
        this.extraMap.put("secondCategoryId", secondCategoryId);
    }

    public Long getSecondCategoryId() {
        return extraMap == null ? null : (Long) this.extraMap.get("secondCategoryId");
    }

    public void setPickedColor(String pickedColor) {
        if (this.extraMap == null) {
            extraMap = new HashMap<String, Object>();
        }
        this.extraMap.put("pickedColor", pickedColor);
    }

    public String getPickedColor() {
        return extraMap == null ? null : (String) this.extraMap.get("pickedColor");
    }

    /**
     * Unlike the fixed fields, state lives only in extraMap under the key "state", so it is
     * serialized as part of tag 37 rather than under a tag of its own.
     */
    public void setState(Integer state) {
        if (this.extraMap == null) {
            extraMap = new HashMap<String, Object>();
        }
        this.extraMap.put("state", state);
    }

    public Integer getState() {
        return extraMap == null ? null : (Integer) this.extraMap.get("state");
    }

    public void setSize(Long size) {
        if (this.extraMap == null) {
            extraMap = new HashMap<String, Object>();
        }
        this.extraMap.put("size", size);
    }

    public Long getSize() {
        return extraMap == null ? null : (Long) this.extraMap.get("size");
    }

    /**
     * Uses the exact key "privilege"; if the value was stored under any other spelling,
     * getPrivilege returns null.
     */
    public void setPrivilege(Integer privilege) {
        if (this.extraMap == null) {
            extraMap = new HashMap<String, Object>();
        }
        this.extraMap.put("privilege", privilege);
    }

    public Integer getPrivilege() {
        return extraMap == null ? null : (Integer) this.extraMap.get("privilege");
    }

    public String getAdPosId() {
        return extraMap == null ? null : (String) this.extraMap.get("adPosId");
    }

    public void setAdPosId(String adPosId) {
        if (this.extraMap == null) {
            extraMap = new HashMap<String, Object>();
        }
        this.extraMap.put("adPosId", adPosId);
    }

    public String getDeepLink() {
        return extraMap == null ? null : (String) this.extraMap.get("deepLink");
    }

    public void setDeepLink(String deepLink) {
        if (this.extraMap == null) {
            extraMap = new HashMap<String, Object>();
        }
        this.extraMap.put("deepLink", deepLink);
    }
    public String getRegion() {
        return extraMap == null ? null : (String) this.extraMap.get("region");
    }

    public void setRegion(String region) {
        if (this.extraMap == null) {
            this.extraMap = new HashMap<>();
        }
        this.extraMap.put("region", region);
    }

    public String getLanguage() {
        return extraMap == null ? null : (String) this.extraMap.get("language");
    }

    public void setLanguage(String language) {
        if (this.extraMap == null) {
            this.extraMap = new HashMap<>();
        }
        this.extraMap.put("language", language);
    }

    /**
     * Returns a boxed Long that is null when no devId was stored, even though setDevId only
     * accepts a primitive; callers that unbox the result must handle that null.
     */
    public Long getDevId() {
        return extraMap == null ? null : (Long) this.extraMap.get("devId");
    }

    /**
     * The primitive long is autoboxed to a Long on put, which matches getDevId's cast; unlike the
     * other extra setters, this one cannot store null.
     */
    public void setDevId(long devId) {
        if (this.extraMap == null) {
            this.extraMap = new HashMap<>();
        }
        this.extraMap.put("devId", devId);
    }


    /**
     * appSecret prints as ****** when set and as null when unset, so only its presence shows.
     * extraMap is rendered by the map's own toString, so each extra entry, such as state or
     * region, appears inside extraMap={...} rather than as a top-level field.
     */
    @Override
    public String toString() {
        return "QuickGame{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", pkgName='" + pkgName + '\''
                + ", vId=" + vId
                + ", appId=" + appId
                + ", summary='" + summary + '\''
                + ", sign='" + sign + '\''
                + ", md5='" + md5 + '\''
                + ", headerMd5='" + headerMd5 + '\''
                + ", url='" + url + '\''
                + ", iconUrl='" + iconUrl + '\''
                + ", resourceType=" + resourceType
                + ", appKey='" + appKey + '\''
                // the secret itself is never printed
                + ", appSecret='" + (appSecret == null ? null : "******") + '\''
                + ", detailDesc='" + detailDesc + '\''
                + ", playType=" + playType
                + ", roleIconPicUrl='" + roleIconPicUrl + '\''
                + ", bgStyle=" + bgStyle
                + ", squareBgPicUrl='" + squareBgPicUrl + '\''
                + ", rectBgPicUrl='" + rectBgPicUrl + '\''
                + ", firstOnlineTime=" + firstOnlineTime
                + ", versionCode=" + versionCode
                + ", versionName='" + versionName + '\''
                + ", minPlatCode=" + minPlatCode
                + ", battleMode=" + battleMode
                + ", settleMethod=" + settleMethod
                + ", teamStrategy=" + teamStrategy
                + ", teamNum=" + teamNum
                + ", playerNum=" + playerNum
                + ", rankUnit=" + rankUnit
                + ", rankRule=" + rankRule
                + ", extraMap=" + extraMap
                + '}';
    }
}
