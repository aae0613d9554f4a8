/*
 * Carries the answer to a demo order: an order number, a payment signature and a timestamp, filled
 * in by protostuff under their @Tag numbers and read through getters.
 */
package com.oppo.cdo.jits.open.domain.demo;

import io.protostuff.Tag;

public class DemoOrderResultDTO {
    @Tag(1)
    private String orderNo;

    @Tag(2)
    private String paySign;

    @Tag(3)
    private long timestamp;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPaySign() {
        return paySign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "DemoOrderResultDTO{" +
                "orderNo='" + orderNo + '\'' +
                ", paySign='" + paySign + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
