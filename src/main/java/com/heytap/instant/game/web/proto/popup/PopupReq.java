/*
 * Request bean that names a popup's business context by id, value and type at protostuff tags 1 to
 * 3; PopupStrategyReq declares the same three fields with the same tags and types.
 */
package com.heytap.instant.game.web.proto.popup;

import io.protostuff.Tag;

public class PopupReq {
    /**
     * All three fields are boxed types, so a field the sender leaves unset stays null rather than
     * 0, and unboxing it without a null check throws NullPointerException.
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
