/*
 * Carries an ad type code as a string and a flag about opening ads, tagged 1 and 2 for protostuff
 * serialization.
 */
package com.heytap.instant.game.web.proto.config;

import io.protostuff.Tag;

/**
 * 0:代表全部关闭,否则返回具体类型-种类型只有一种
 */
public class EnginerAdConfigDto {
    @Tag(1)
    private String adTypeCode;
    /**
     * Because this is a Boolean rather than a boolean, it can be null when unset, in addition to
     * true or false.
     */
    @Tag(2)
    private Boolean forBiddenOpenAd;

    public String getAdTypeCode() {
        return adTypeCode;
    }

    public void setAdTypeCode(String adTypeCode) {
        this.adTypeCode = adTypeCode;
    }

    public Boolean getForBiddenOpenAd() {
        return forBiddenOpenAd;
    }

    public void setForBiddenOpenAd(Boolean forBiddenOpenAd) {
        this.forBiddenOpenAd = forBiddenOpenAd;
    }

    /**
     * Quotes adTypeCode but not the flag, so a null code prints as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "EnginerAdConfigDto{" +
                "adTypeCode='" + adTypeCode + '\'' +
                ", forBiddenOpenAd=" + forBiddenOpenAd +
                '}';
    }
}
