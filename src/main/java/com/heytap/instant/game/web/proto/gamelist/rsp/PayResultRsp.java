/*
 * Answer to a payment that gives back the order id; it is filled by protostuff deserialization and
 * read through the getter.
 */
package com.heytap.instant.game.web.proto.gamelist.rsp;

import io.protostuff.Tag;

public class PayResultRsp {
    @Tag(1)
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        return "PayResultRsp{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
