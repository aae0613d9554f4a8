/*
 * Describes a widget with 21 protostuff-tagged fields: ids, names, urls and paths, package size
 * and kind, version limits, state, digest and scene. Most fields have both a getter and a setter.
 * rootPath, pageInfo, size, standalone, type and digest have getters only, and nothing in this
 * class sets them. The tag numbers fix each field's place in the encoded form and run from 1 to 21
 * without gaps, so a new field takes tag 22 or above rather than a number already in use.
 */
package com.heytap.cdo.jits.domain.dto.widget;

import io.protostuff.Tag;

public class WidgetViewDto {
    @Tag(1)
    private Long id;

    @Tag(2)
    private Long instantId;

    @Tag(3)
    private String name;

    @Tag(4)
    private String pkgName;

    @Tag(5)
    private String iconUrl;

    @Tag(6)
    private String url;

    @Tag(7)
    private String path;

    @Tag(8)
    private String rootPath;

    @Tag(9)
    private String pageInfo;

    /**
     * Primitive, so a missing size reads 0 and cannot be told apart from a size of 0.
     */
    @Tag(10)
    private long size;

    /**
     * Primitive boolean, so it is false both when the input says false and when it omits the
     * field.
     */
    @Tag(11)
    private boolean standalone;

    /**
     * 3 为分包
     */
    @Tag(12)
    private int type;

    /**
     * From here on the numeric fields are boxed, so unlike size and type they stay null when
     * absent.
     */
    @Tag(13)
    private Integer versionCode;

    @Tag(14)
    private String versionName;

    /**
     * Boxed like minInstantCode, so it is null when the input sets no minimum.
     */
    @Tag(15)
    private Integer minPlatCode;

    @Tag(16)
    private Integer minInstantCode;

    /**
     * Boxed, so null means the input carried no state, which is distinct from any number.
     */
    @Tag(17)
    private Integer state;

    @Tag(18)
    private String digest;

    @Tag(19)
    private String features;

    @Tag(20)
    private String applicableScene;

    /**
     * A boxed Long at tag 21, the highest tag in use.
     */
    @Tag(21)
    private Long privlege;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getInstantId() {
        return instantId;
    }

    public void setInstantId(Long instantId) {
        this.instantId = instantId;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public long getSize() {
        return size;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public int getType() {
        return type;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getMinPlatCode() {
        return minPlatCode;
    }

    public void setMinPlatCode(Integer minPlatCode) {
        this.minPlatCode = minPlatCode;
    }

    public Integer getMinInstantCode() {
        return minInstantCode;
    }

    public void setMinInstantCode(Integer minInstantCode) {
        this.minInstantCode = minInstantCode;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getDigest() {
        return digest;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getApplicableScene() {
        return applicableScene;
    }

    public void setApplicableScene(String applicableScene) {
        this.applicableScene = applicableScene;
    }

    public Long getPrivlege() {
        return privlege;
    }

    public void setPrivlege(Long privlege) {
        this.privlege = privlege;
    }

    @Override
    public String toString() {
        // Lists all 21 fields in tag order. Text fields are quoted and the numbers and the boolean
        // are not, so a null text field prints as 'null' in quotes.
        return "WidgetViewDto{" +
                "id=" + id +
                ", instantId=" + instantId +
                ", name='" + name + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", rootPath='" + rootPath + '\'' +
                ", pageInfo='" + pageInfo + '\'' +
                ", size=" + size +
                ", standalone=" + standalone +
                ", type=" + type +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", minPlatCode=" + minPlatCode +
                ", minInstantCode=" + minInstantCode +
                ", state=" + state +
                ", digest='" + digest + '\'' +
                ", features='" + features + '\'' +
                ", applicableScene='" + applicableScene + '\'' +
                ", privlege=" + privlege +
                '}';
    }
}
