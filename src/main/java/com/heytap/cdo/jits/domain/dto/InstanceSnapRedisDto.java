/*
 * Holds snapshot details for one package version: snapshot URL, snapshot MD5 and header MD5,
 * version id, package name, id, brand and device type. It is a plain bean with getters, setters
 * and toString, and it does no checks on the values.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

public class InstanceSnapRedisDto {

    @Tag(1)
    private String snapshotUrl;

    @Tag(2)
    private String snapshotMd5;

    @Tag(3)
    private String snapshotHeaderMd5;

    /**
     * Primitive longs default to 0 when not set, so a 0 vId or id cannot be told apart from an
     * unset one.
     */
    @Tag(4)
    private long vId;

    @Tag(5)
    private String pkgName;

    @Tag(6)
    private long id;

    /**
     * Tags jump from 6 to 9, which protostuff allows since it needs only unique numbers; brand
     * here is 9 and deviceType 10, the reverse of InstanceDownRedisDto's order.
     */
    @Tag(9)
    private String brand;

    @Tag(10)
    private String deviceType;

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public String getSnapshotMd5() {
        return snapshotMd5;
    }

    public void setSnapshotMd5(String snapshotMd5) {
        this.snapshotMd5 = snapshotMd5;
    }

    public String getSnapshotHeaderMd5() {
        return snapshotHeaderMd5;
    }

    public void setSnapshotHeaderMd5(String snapshotHeaderMd5) {
        this.snapshotHeaderMd5 = snapshotHeaderMd5;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "InstanceSnapRedisDto{" +
                "snapshotUrl='" + snapshotUrl + '\'' +
                ", snapshotMd5='" + snapshotMd5 + '\'' +
                ", snapshotHeaderMd5='" + snapshotHeaderMd5 + '\'' +
                ", vId=" + vId +
                ", pkgName='" + pkgName + '\'' +
                ", id=" + id +
                "', brand='" + brand + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
