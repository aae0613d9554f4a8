/*
 * Request for the points switch that adds a token to the fields inherited from BaseReq.
 */
package com.heytap.instant.game.web.proto.userGrowth;

import com.heytap.instant.game.web.proto.BaseReq;

import io.protostuff.Tag;

public class IntegralSwitchReq extends BaseReq {
    @Tag(value = 1)
    private String token;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Builds the string to be signed. A token of abc gives token=abc, and a null token gives
     * token= with nothing after it.
     */
    public String getSignContent() {
        return "token=" + (token == null ? "" : token);
    }

    @Override
    public String toString() {
        return "IntegralSwitchReq{" +
                "token='" + token + '\'' +
                "} " + super.toString();
    }
}
