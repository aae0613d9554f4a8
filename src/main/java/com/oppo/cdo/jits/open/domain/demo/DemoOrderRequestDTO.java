/*
 * Carries a demo order request: the buyer's openId, device, model and version details, the
 * product's name and description, its price, count and currency. Fields are serialized by
 * protostuff under their @Tag numbers.
 */
package com.oppo.cdo.jits.open.domain.demo;

import io.protostuff.Tag;

public class DemoOrderRequestDTO {
    /**
     * Tags 1 to 10 are the protostuff field numbers written to the data; renumbering or reusing
     * one stops data written under the old numbers from reading back correctly.
     */
    @Tag(1)
    private String openId;

    @Tag(2)
    private String deviceInfo;

    @Tag(3)
    private String model;

    @Tag(4)
    private String appVersion;

    @Tag(5)
    private String engineVersion;

    @Tag(6)
    private String productName;

    @Tag(7)
    private String productDesc;

    /**
     * 分
     */
    @Tag(8)
    private long price;

    @Tag(9)
    private long count;

    @Tag(10)
    private String currency;

    /**
     * Only setters are defined; apart from serialization, toString is the one place the values are
     * read back.
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        // Strings print in single quotes and the two longs bare, so a null string shows as, e.g.,
        // openId='null', while unset price and count print 0.
        return "DemoOrderRequestDTO{" +
                "openId='" + openId + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", model='" + model + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", engineVersion='" + engineVersion + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", count=" + count +
                ", currency='" + currency + '\'' +
                '}';
    }
}
