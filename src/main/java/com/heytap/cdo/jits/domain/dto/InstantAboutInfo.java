/*
 * Holds descriptive details about a quick app: rpk name, package name, version code and name,
 * short description, minimum platform code, developer id, second category id, type name, company
 * name and icon. Every field is a String except secondCategoryId, which is a Long. The class is a
 * plain bean with getters, setters and toString.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

public class InstantAboutInfo {
    /**
     * protostuff identifies the fields by tags 1 to 11, so changing a number breaks reading
     * earlier data.
     */
    @Tag(1)
    private String rpkName;

    @Tag(2)
    private String pkgName;

    /**
     * versionCode is a String here, while Instant keeps vCode as an int, so filling this from
     * Instant needs a conversion.
     */
    @Tag(3)
    private String versionCode;

    @Tag(4)
    private String versionName;

    @Tag(5)
    private String simpleDesc;

    /**
     * minPlatCode and devId are Strings, whereas Instant returns them as Integer and Long from its
     * extra map; String.valueOf on a null there yields the text null.
     */
    @Tag(6)
    private String minPlatCode;

    @Tag(7)
    private String devId;

    /**
     * Unlike most fields here, this one has the same type as Instant's getSecondCategoryId, Long,
     * so it can be copied across unchanged.
     */
    @Tag(8)
    private Long secondCategoryId;

    @Tag(9)
    private String typeName;

    @Tag(10)
    private String companyName;

    @Tag(11)
    private String icon;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Long getSecondCategoryId() {
        return secondCategoryId;
    }

    public void setSecondCategoryId(Long secondCategoryId) {
        this.secondCategoryId = secondCategoryId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRpkName() {
        return rpkName;
    }

    public void setRpkName(String rpkName) {
        this.rpkName = rpkName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSimpleDesc() {
        return simpleDesc;
    }

    public void setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
    }

    public String getMinPlatCode() {
        return minPlatCode;
    }

    public void setMinPlatCode(String minPlatCode) {
        this.minPlatCode = minPlatCode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        // Prints all eleven fields; unset ones show as null.
        return "InstantAboutInfo{" +
                "rpkName='" + rpkName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", simpleDesc='" + simpleDesc + '\'' +
                ", minPlatCode='" + minPlatCode + '\'' +
                ", devId='" + devId + '\'' +
                ", secondCategoryId=" + secondCategoryId +
                ", typeName='" + typeName + '\'' +
                ", companyName='" + companyName + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
