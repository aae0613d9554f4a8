/*
 * Holds download details for one package version: URL, MD5 of the file and of its header, version
 * id, package name, id, device type and brand. It is a plain bean with getters, setters and a
 * toString, and it does no checks on the values.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

public class InstanceDownRedisDto {

    @Tag(1)
    private String url;

    @Tag(2)
    private String md5;


    @Tag(3)
    private String headerMd5;


    /**
     * vId and id are primitive longs, so they read 0 when never set and can never be null.
     */
    @Tag(4)
    private long vId;

    @Tag(5)
    private String pkgName;

    @Tag(6)
    private long id;

    /**
     * deviceType has tag 7 and brand tag 8 here, while InstanceSnapRedisDto numbers them 10 and 9,
     * so the two classes' encoded forms don't line up field by field.
     */
    @Tag(7)
    private String deviceType;

    @Tag(8)
    private String brand;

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

    public long getvId() {
        return vId;
    }

    public void setvId(long vId) {
        this.vId = vId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    @Override
    public String toString() {
        return "InstanceDownRedisDto{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", headerMd5='" + headerMd5 + '\'' +
                ", vId=" + vId +
                ", pkgName='" + pkgName + '\'' +
                ", id=" + id +
                "', deviceType='" + deviceType + '\'' +
                ", brand='" + brand + '\'' +
                '}';
    }
}
