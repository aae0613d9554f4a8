/*
 * Request to grant vouCount vouchers under a game configuration id for the user behind a login
 * token, with protostuff tags 1 to 3.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

/**
 * No toString is overridden, so logging an instance prints only the class name and hash code.
 */
public class GrandVoucherReq {

    //游戏配置id
    @Tag(1)
    private Long configId;

    //发放数量
    @Tag(2)
    private Integer vouCount;

    //统一登陆用户令牌
    @Tag(3)
    private String token;


    public Integer getVouCount() {
        return vouCount;
    }

    public void setVouCount(Integer vouCount) {
        this.vouCount = vouCount;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
