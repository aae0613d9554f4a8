/*
 * Holds the status and package metadata of one instant app as a protostuff message, where each
 * field's @Tag number is its field number in the serialized form. The class has no logic beyond
 * plain accessors and two string renderings. Values arrive only through the setters or through
 * deserialization, and nothing is checked or derived. Primitive fields read as 0 or false when
 * never set, while the boxed Integer and Long fields and the String and List fields stay null.
 * toString renders most fields for logging, and toTagString renders a short subset.
 */
package com.heytap.cdo.jits.domain.dto;

import com.heytap.cdo.jits.domain.dto.widget.WidgetViewDto;

import io.protostuff.Tag;

import java.util.List;

public class InstantStatusDto {

    /**
     * The tag numbers, not the declaration order, identify fields on the wire. Renumbering a tag
     * or reusing a number makes data written with the old numbers decode wrongly. New fields take
     * the next free number, as tags 26 to 29 below do.
     */
    @Tag(1)
    private String url;
    @Tag(2)
    private String md5;
    @Tag(3)
    private String headerMd5;
    /**
     * Primitive long, so when never set it reads as 0, and a zero vId cannot be told apart from
     * one that was never sent.
     */
    @Tag(4)
    private long vId;

    @Tag(5)
    private String pkgName;
    @Tag(6)
    private long id;
    @Tag(7)
    private int state;
    @Tag(8)
    private long size;
    @Tag(9)
    private int privlege;
    @Tag(10)
    private String tag;

    /**
     * Boxed Integer, unlike state and privlege above: null here means no value was set, so callers
     * that unbox it must check for null first or get a NullPointerException.
     */
    @Tag(11)
    private Integer appType;
    @Tag(12)
    private String iconUrl;
    @Tag(13)
    private String name;
    @Tag(14)
    private Integer minPlatCode;

    /**
     * A list of nested messages under tag 15; it is null until a list is set.
     */
    @Tag(15)
    private List<WidgetViewDto> widgetList;
    /**
     * Second category ID, the class to which the application belongs
     */
    @Tag(16)
    private Long secondCategoryId;
    /**
     * Does the app support streaming installation
     */
    @Tag(17)
    private boolean supportStream;

    @Tag(18)
    private String adPosId;

    /**
     * 快应用预览页 Banner 图及其 md5
     */
    @Tag(19)
    private String snapshotUrl;
    @Tag(20)
    private String snapshotMd5;
    @Tag(21)
    private String snapshotHeaderMd5;

    /**
     * 区分快游戏和快应用
     */
    @Tag(22)
    private Integer resourceFlag;

    @Tag(23)
    private Integer resourceType;

    /**
     * 区分广告的id
     */
    @Tag(24)
    private String adBoxId;

    @Tag(25)
    private Integer jumpControlFlag;

    /**
     * 插件信息
     */
    @Tag(26)
    private String plugins;

    /**
     * 是否支持快游戏分包
     */
    @Tag(27)
    private boolean supportSubpackage;

    /**
     * 游戏横竖屏
     */
    @Tag(28)
    private String orientation;

    /**
     * 快游戏大厅类型
     */
    @Tag(29)
    private Integer gamesLobbyPlayType;

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public Integer getGamesLobbyPlayType() {
        return gamesLobbyPlayType;
    }

    public void setGamesLobbyPlayType(Integer gamesLobbyPlayType) {
        this.gamesLobbyPlayType = gamesLobbyPlayType;
    }

    public String getPlugins() {
        return plugins;
    }

    public void setPlugins(String plugins) {
        this.plugins = plugins;
    }

    /**
     * A boolean defaults to false, so an object whose tag 27 was never set reads as not supporting
     * subpackages.
     */
    public boolean isSupportSubpackage() {
        return supportSubpackage;
    }

    public void setSupportSubpackage(boolean supportSubpackage) {
        this.supportSubpackage = supportSubpackage;
    }

    /**
     * Returns the boxed Long as stored, which is null when no category was set; unboxing a null
     * result throws NullPointerException.
     */
    public Long getSecondCategoryId() {
        return secondCategoryId;
    }

    public void setSecondCategoryId(Long secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public long getvId() {
        return vId;
    }

    public void setvId(long vId) {
        this.vId = vId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getPrivlege() {
        return privlege;
    }

    public void setPrivlege(int privlege) {
        this.privlege = privlege;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Integer getMinPlatCode() {
        return minPlatCode;
    }

    public void setMinPlatCode(Integer minPlatCode) {
        this.minPlatCode = minPlatCode;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it alter this object's
     * state.
     */
    public List<WidgetViewDto> getWidgetList() {
        return widgetList;
    }

    /**
     * Keeps the caller's list by reference without copying, so later edits to that list show up
     * here and in anything serialized afterwards.
     */
    public void setWidgetList(List<WidgetViewDto> widgetList) {
        this.widgetList = widgetList;
    }

    public boolean isSupportStream() {
        return supportStream;
    }

    public void setSupportStream(boolean supportStream) {
        this.supportStream = supportStream;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(final String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public String getSnapshotMd5() {
        return snapshotMd5;
    }

    public void setSnapshotMd5(final String snapshotMd5) {
        this.snapshotMd5 = snapshotMd5;
    }

    public String getSnapshotHeaderMd5() {
        return snapshotHeaderMd5;
    }

    public void setSnapshotHeaderMd5(final String snapshotHeaderMd5) {
        this.snapshotHeaderMd5 = snapshotHeaderMd5;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        this.resourceType = resourceType;
    }

    public Integer getResourceFlag() {
        return resourceFlag;
    }

    public void setResourceFlag(final Integer resourceFlag) {
        this.resourceFlag = resourceFlag;
    }

    public String getAdBoxId() {
        return adBoxId;
    }

    public void setAdBoxId(String adBoxId) {
        this.adBoxId = adBoxId;
    }

    public Integer getJumpControlFlag() {
        return jumpControlFlag;
    }

    public void setJumpControlFlag(Integer jumpControlFlag) {
        this.jumpControlFlag = jumpControlFlag;
    }

    @Override
    public String toString() {
        // Renders tags 1 to 25 in tag order for logging; plugins, supportSubpackage, orientation
        // and gamesLobbyPlayType are not included. String fields are wrapped in quotes, so a null
        // url prints as url='null', while boxed numbers such as appType print as a bare null.
        return "InstantStatusDto{"
                + "url='" + url + '\''
                + ", md5='" + md5 + '\''
                + ", headerMd5='" + headerMd5 + '\''
                + ", vId=" + vId
                + ", pkgName='" + pkgName + '\''
                + ", id=" + id
                + ", state=" + state
                + ", size=" + size
                + ", privlege=" + privlege
                + ", tag='" + tag + '\''
                + ", appType=" + appType
                + ", iconUrl='" + iconUrl + '\''
                + ", name='" + name + '\''
                + ", minPlatCode=" + minPlatCode
                + ", widgetList=" + widgetList
                + ", secondCategoryId=" + secondCategoryId
                + ", supportStream=" + supportStream
                + ", adPosId='" + adPosId + '\''
                + ", snapshotUrl='" + snapshotUrl + '\''
                + ", snapshotMd5='" + snapshotMd5 + '\''
                + ", snapshotHeaderMd5='" + snapshotHeaderMd5 + '\''
                + ", resourceFlag=" + resourceFlag
                + ", resourceType=" + resourceType
                + ", adBoxId='" + adBoxId + '\''
                + ", jumpControlFlag=" + jumpControlFlag
                + '}';
    }

    /**
     * Builds a compact string of only md5, headerMd5, vId, pkgName, state and privlege, leaving
     * out the URLs, names, widgets and ad fields.
     */
    public String toTagString() {
        return "InstantInfoDto{"
                + ", md5='" + md5 + '\''
                + ", headerMd5='" + headerMd5 + '\''
                + ", vId=" + vId
                + ", pkgName='" + pkgName + '\''
                + ", state=" + state
                + ", privlege=" + privlege
                + '}';
    }
}
