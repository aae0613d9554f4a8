/*
 * An incoming message with an int environment code under tag 1 and a string under tag 2, read
 * through getters only.
 */
package com.heytap.game.instant.platform.proto.security;

import io.protostuff.Tag;

public class ConnectSecurityMsg {
    /**
     * 2、3 为测试环境
     */
    @Tag(1)
    private int env;

    /**
     * 连接 token
     */
    @Tag(2)
    private String msg;

    public int getEnv() {
        return env;
    }

    public String getMsg() {
        return msg;
    }
}
