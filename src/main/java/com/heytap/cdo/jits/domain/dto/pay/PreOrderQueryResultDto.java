/*
 * Holds a pre-order's details as decoded from protostuff tags 1 to 11: ids, product text, price,
 * count, currency and country codes, callback url and sign. It has getters only, so its values
 * come in only through decoding.
 */
package com.heytap.cdo.jits.domain.dto.pay;

import io.protostuff.Tag;

public class PreOrderQueryResultDto {
    @Tag(1)
    private String orderId;

    @Tag(2)
    private String developerId;

    @Tag(3)
    private String appKey;

    @Tag(4)
    private String productName;

    @Tag(5)
    private String productDesc;

    /**
     * 分
     */
    @Tag(6)
    private int price;

    /**
     * Like price, this is a primitive int, so a count missing from the input reads 0 rather than
     * null.
     */
    @Tag(7)
    private int count;

    @Tag(8)
    private String currencyCode;

    @Tag(9)
    private String countryCode;

    @Tag(10)
    private String callbackUrl;

    @Tag(11)
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getSign() {
        return sign;
    }
}
