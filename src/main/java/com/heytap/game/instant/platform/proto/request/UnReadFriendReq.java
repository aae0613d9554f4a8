/*
 * One-field protostuff request carrying only the client version string under tag 1; a null version
 * is left out of the message.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class UnReadFriendReq {

    //客户端版本号
    @Tag(1)
    private String clientV;

    @Override
    public String toString() {
        return "UnReadFriendReq{" +
                "clientV='" + clientV + '\'' +
                '}';
    }

    public String getClientV() {
        return clientV;
    }

    public void setClientV(String clientV) {
        this.clientV = clientV;
    }
}
