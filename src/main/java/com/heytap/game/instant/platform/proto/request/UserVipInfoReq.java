/*
 * An outgoing request carrying only a token under tag 1. The token is filled by its setter and
 * printed by toString.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class UserVipInfoReq {
    @Tag(1)
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserVipInfoReq{" +
                "token='" + token + '\'' +
                '}';
    }
}
