/*
 * Describes one downloadable quick-app version: ids, name, package, version code and name, size,
 * summary, signature, MD5 values, download and icon URLs and online time. Further values live in
 * extraMap, and getters such as getPrivi, getDevId and getAppKey read them by fixed string keys
 * and cast the results. The map starts empty, so those getters return null on a new object.
 * setExtraMap stores the caller's map itself.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

import java.util.HashMap;
import java.util.Map;

/**
 * 快应用下载信息
 */
public class Instant {

    /**
     * Tags run from 6 to 21 without gaps; protostuff matches fields by these numbers, so they must
     * stay fixed.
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
    private int vCode;

    @Tag(12)
    private String vName;

    @Tag(13)
    private long size;

    @Tag(14)
    private String summary;

    @Tag(15)
    private String sign;

    @Tag(16)
    private String md5;

    @Tag(17)
    private String headerMd5;

    @Tag(18)
    private String url;

    @Tag(19)
    private String iconUrl;

    @Tag(20)
    private long onlineTime;

    /**
     * extraMap is created empty so the derived getters work without a setter call; setExtraMap can
     * still set it to null, which is why each getter checks for null.
     */
    @Tag(21)
    private Map<String, Object> extraMap = new HashMap<>();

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

    public int getvCode() {
        return vCode;
    }

    public void setvCode(int vCode) {
        this.vCode = vCode;
    }

    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    /**
     * Returns the live map, so entries put through it change what the derived getters return.
     */
    public Map<String, Object> getExtraMap() {
        return extraMap;
    }

    /**
     * Stores the given map itself, not a copy, so later changes to it show through this object.
     */
    public void setExtraMap(Map<String, Object> extraMap) {
        this.extraMap = extraMap;
    }

    /**
     * Reads key "privi" and casts to Integer; a missing key or null map gives null, and a value of
     * another type, such as a Long, throws ClassCastException.
     */
    public Integer getPrivi() {
        return extraMap != null ? (Integer) this.extraMap.get("privi") : null;
    }

    /**
     * The cast needs a Long: a map holding "devId" as Integer 5 throws ClassCastException, while
     * 5L returns 5.
     */
    public Long getDevId() {
        return extraMap != null ? (Long) this.extraMap.get("devId") : null;
    }

    public Integer getAppType() {
        return extraMap != null ? (Integer) this.extraMap.get("appType") : null;
    }

    public String getDeepLink() {
        return extraMap != null ? (String) extraMap.get("deepLink") : null;
    }

    public Integer getMinPlatCode() {
        return extraMap != null ? (Integer) extraMap.get("minPlatCode") : null;
    }

    public String getAppKey() {
        return extraMap != null ? (String) extraMap.get("appKey") : null;
    }

    public String getAppSecret() {
        return extraMap != null ? (String) extraMap.get("appSecret") : null;
    }

    public Long getSecondCategoryId() {
        return extraMap != null ? (Long) extraMap.get("secondCategoryId") : null;
    }

    /**
     * Treats a missing key, a null map or a null value as false, so only a stored Boolean true
     * returns true; a String "true" throws ClassCastException.
     */
    public boolean isSupportStream() {
        Boolean supportStream = extraMap != null ? (Boolean) extraMap.get("supportStream") : null;
        return supportStream != null && supportStream;
    }

    public String getAdPosId() {
        return extraMap != null ? (String) extraMap.get("adPosId") : null;
    }

    /**
     * updateTime and createTime exist only in extraMap and must be stored as Long to pass the
     * cast.
     */
    public Long getUpdateTime() {
        return extraMap != null ? (Long) extraMap.get("updateTime") : null;
    }

    public Long getCreateTime() {
        return extraMap != null ? (Long) extraMap.get("createTime") : null;
    }

    @Override
    public String toString() {
        return "Instant{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", vId=" + vId +
                ", appId=" + appId +
                ", vCode=" + vCode +
                ", vName='" + vName + '\'' +
                ", size=" + size +
                ", summary='" + summary + '\'' +
                ", sign='" + sign + '\'' +
                ", md5='" + md5 + '\'' +
                ", headerMd5='" + headerMd5 + '\'' +
                ", url='" + url + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", onlineTime=" + onlineTime +
                ", extraMap=" + extraMap +
                '}';
    }
}
