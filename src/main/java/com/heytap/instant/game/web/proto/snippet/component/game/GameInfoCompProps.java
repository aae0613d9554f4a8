/*
 * Props for a game info component: identity (name, package, appId, vId), links and images, display
 * types, online count, version and platform limits, tags, corner markers, grade, size and summary,
 * each at its own protostuff tag between 101 and 124. contentInspection is a bit set read by
 * hasDetail and hasWelfare and raised by setHasDetail and setHasWelfare, with detail at bit 0 and
 * welfare at bit 1. The raw int is serialized too and can be replaced whole through
 * setContentInspection, which drops bits set earlier.
 */
package com.heytap.instant.game.web.proto.snippet.component.game;

import com.heytap.instant.game.web.proto.card.GameTagDto;
import com.heytap.instant.game.web.proto.cornerMarker.CornerMarkerDto;
import com.heytap.instant.game.web.proto.snippet.component.CompProps;

import io.protostuff.Tag;

import java.util.List;

/**
 * <p>Description  : GameInfoCompProps.</p>
 *
 */
public class GameInfoCompProps extends CompProps {
    /**
     * 游戏名
     */
    @Tag(101)
    private String name;

    /**
     * 包名
     */
    @Tag(102)
    private String pkgName;

    /**
     * 游戏ID
     */
    @Tag(117)
    private Long appId;


    /**
     * 游戏ID
     */
    @Tag(103)
    private long vId;

    /**
     * 跳转url
     */
    @Tag(104)
    private String url;

    /**
     * icon url
     */
    @Tag(105)
    private String iconUrl;

    /**
     * 资源类型
     */
    @Tag(106)
    private Integer resourceType;

    /**
     * 游戏类型
     */
    @Tag(107)
    private Integer playType;

    /**
     * 背景风格
     */
    @Tag(108)
    private Integer bgStyle;

    /**
     * 方形背景图url
     */
    @Tag(109)
    private String squareBgPicUrl;

    /**
     * 长方形背景图url
     */
    @Tag(110)
    private String rectBgPicUrl;

    /**
     * tag
     */
    @Tag(111)
    private Integer tag;

    /**
     * 在线人数
     */
    @Tag(112)
    private Long onlineCount;

    /**
     * 游戏版本号
     */
    @Tag(113)
    private int versionCode;

    /**
     * 游戏版本名
     */
    @Tag(114)
    private String versionName;

    /**
     * 最小平台版本
     */
    @Tag(115)
    private int minPlatCode;

    /**
     * 游戏标签
     */
    @Tag(116)
    private List<GameTagDto> gameTags;

    /**
     * Tag numbers, not declaration order, fix the wire slot: appId above sits at 117 and this list
     * at 118, after gameTags at 116.
     */
    @Tag(118)
    private List<CornerMarkerDto> cornerMarkerDtoList;

    /**
     * 游戏信息含福利、详情情况
     * 详情：0位
     * 福利：1位
     */
    @Tag(119)
    private int contentInspection;

    /**
     * Boxed, so null until set, whereas the primitive int and long fields read as 0.
     */
    @Tag(120)
    private Integer detailSnippetId;

    /**
     * gameGrade is a boxed Float and stays null until set, so callers must check for null before
     * unboxing.
     */
    @Tag(121)
    private Float gameGrade;

    /**
     * downloadSize is a boxed Integer and size a primitive long at separate tags 122 and 123;
     * nothing here keeps the two in step.
     */
    @Tag(122)
    private Integer downloadSize;

    @Tag(123)
    private long size;

    @Tag(124)
    private String summary;



    /**
     * Mask for bit 0 of contentInspection; being static, it is not part of the message. E.g. value
     * 3 (binary 11) means detail and welfare.
     */
    private static final int DETAIL_BIT = 0x01;

    /**
     * Mask for bit 1; value 2 means welfare without detail.
     */
    private static final int WELFARE_BIT = 0x02;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Float getGameGrade() {
        return gameGrade;
    }

    public void setGameGrade(Float gameGrade) {
        this.gameGrade = gameGrade;
    }

    public Integer getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(Integer downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * ANDs with the mask and tests for nonzero; e.g. 2 & 1 = 0 gives false and 3 & 1 = 1 gives
     * true.
     */
    public boolean hasDetail() {
        return (contentInspection & DETAIL_BIT) > 0;
    }

    /**
     * E.g. 2 & 2 = 2 gives true and 1 & 2 = 0 gives false.
     */
    public boolean hasWelfare() {
        return (contentInspection & WELFARE_BIT) > 0;
    }

    /**
     * ORs the bit in and keeps the other one, so a repeat call changes nothing; no method clears a
     * single bit, only setContentInspection with a new value.
     */
    public void setHasDetail() {
        contentInspection = contentInspection | DETAIL_BIT;
    }

    /**
     * E.g. starting from 1, this gives 1 | 2 = 3, detail and welfare together.
     */
    public void setHasWelfare() {
        contentInspection = contentInspection | WELFARE_BIT;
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
     * vId is a primitive long at tag 103 and reads 0 when unset, kept apart from the boxed appId
     * at tag 117.
     */
    public long getvId() {
        return vId;
    }

    public void setvId(long vId) {
        this.vId = vId;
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

    public Integer getPlayType() {
        return playType;
    }

    public void setPlayType(Integer playType) {
        this.playType = playType;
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

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    /**
     * onlineCount is a boxed Long, so null means unset, as distinct from a count of 0.
     */
    public Long getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(Long onlineCount) {
        this.onlineCount = onlineCount;
    }

    /**
     * versionCode is a primitive int, so an unset version reads as 0, as does minPlatCode below.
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

    public int getMinPlatCode() {
        return minPlatCode;
    }

    public void setMinPlatCode(int minPlatCode) {
        this.minPlatCode = minPlatCode;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until set.
     */
    public List<GameTagDto> getGameTags() {
        return gameTags;
    }

    public void setGameTags(List<GameTagDto> gameTags) {
        this.gameTags = gameTags;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public List<CornerMarkerDto> getCornerMarkerDtoList() {
        return cornerMarkerDtoList;
    }

    public void setCornerMarkerDtoList(List<CornerMarkerDto> cornerMarkerDtoList) {
        this.cornerMarkerDtoList = cornerMarkerDtoList;
    }

    /**
     * Exposes the raw bit set, e.g. 3 when both detail and welfare are set, so it can be copied
     * whole.
     */
    public int getContentInspection() {
        return contentInspection;
    }

    /**
     * Overwrites every bit at once, discarding flags set earlier by setHasDetail or setHasWelfare;
     * bits above the two masks are kept but never read here.
     */
    public void setContentInspection(int contentInspection) {
        this.contentInspection = contentInspection;
    }

    public Integer getDetailSnippetId() {
        return detailSnippetId;
    }

    public void setDetailSnippetId(Integer detailSnippetId) {
        this.detailSnippetId = detailSnippetId;
    }
}
