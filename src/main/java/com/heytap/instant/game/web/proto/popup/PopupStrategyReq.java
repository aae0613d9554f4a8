/*
 * Request bean with the same three business fields, types and tags 1 to 3 as PopupReq, so both
 * classes encode the same values the same way on the wire.
 */
package com.heytap.instant.game.web.proto.popup;

import io.protostuff.Tag;

public class PopupStrategyReq {
    /**
     * The id and type are boxed, so either can be null when unset; code that compares or unboxes
     * them has to check for null first.
     */
    @Tag(1)
    private Long businessId;

    @Tag(2)
    private String businessValue;

    @Tag(3)
    private Integer businessType;

    public Long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Long businessId) {
        this.businessId = businessId;
    }

    public String getBusinessValue() {
        return businessValue;
    }

    public void setBusinessValue(String businessValue) {
        this.businessValue = businessValue;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    @Override
    public String toString() {
        return "PopupReq{" +
                "businessId=" + businessId +
                ", businessValue='" + businessValue + '\'' +
                ", businessType=" + businessType +
                '}';
    }
}
