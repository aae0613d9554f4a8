/*
 * Write-only request carrying a token and an app id under protostuff tags 1 and 2. It has no
 * getters, so serialization reads the fields directly.
 */
package com.heytap.instant.game.web.proto.usergame.request;

import io.protostuff.Tag;

public class FavoriteAddReq {
    @Tag(1)
    private String token;

    @Tag(2)
    private String appId;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
