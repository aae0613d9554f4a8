/*
 * Wraps a single order number under protostuff tag 1; toString quotes it, so null shows as 'null'.
 */
package com.heytap.cdo.jits.domain.dto.pay;

import io.protostuff.Tag;

public class PreOrderStatusQueryDto {
    @Tag(1)
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public String toString() {
        return "PreOrderStatusQueryDto{" +
                "orderNo='" + orderNo + '\'' +
                '}';
    }
}
