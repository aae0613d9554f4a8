/*
 * Request for ad configuration carrying only the request source; the client sets it and protostuff
 * serializes it.
 */
package com.heytap.instant.game.web.proto.config;

import io.protostuff.Tag;

public class AdConfigReq {
    /**
     * 请求来源
     */
    @Tag(1)
    private String orign;

    public void setOrign(String orign) {
        this.orign = orign;
    }

    @Override
    public String toString() {
        return "AdConfigReq{" +
                "orign='" + orign + '\'' +
                '}';
    }
}
