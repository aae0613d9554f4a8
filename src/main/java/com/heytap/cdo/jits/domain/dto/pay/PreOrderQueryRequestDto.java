/*
 * Holds the fields of a pre-order query (token, app id, order number, signature, timestamp, source
 * and package names) under protostuff tags 1 to 8. Callers fill it through setters. The tag
 * numbers fix each field's place in the encoded form, so renumbering one changes what the other
 * side decodes.
 */
package com.heytap.cdo.jits.domain.dto.pay;

import io.protostuff.Tag;

public class PreOrderQueryRequestDto {
    @Tag(1)
    private String token;

    @Tag(2)
    private String appId;

    @Tag(3)
    private String orderNo;

    @Tag(4)
    private String paySign;

    /**
     * Boxed, so an unset timestamp stays null and toString prints it as null.
     */
    @Tag(5)
    private Long timestamp;

    @Tag(6)
    private String source;

    @Tag(7)
    private String sourcePkg;

    @Tag(8)
    private String platformPkgName;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourcePkg(String sourcePkg) {
        this.sourcePkg = sourcePkg;
    }

    public void setPlatformPkgName(String platformPkgName) {
        this.platformPkgName = platformPkgName;
    }

    @Override
    public String toString() {
        // Text fields are quoted and timestamp is not, so a null text field prints as 'null' in
        // quotes.
        return "PreOrderQueryRequestDto{" +
                "token='" + token + '\'' +
                ", appId='" + appId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", paySign='" + paySign + '\'' +
                ", timestamp=" + timestamp +
                ", source='" + source + '\'' +
                ", sourcePkg='" + sourcePkg + '\'' +
                ", platformPkgName='" + platformPkgName + '\'' +
                '}';
    }
}
