/*
 * Task query request holding just a token, with a sign string made of the single pair
 * "token=<value>".
 */
package com.heytap.instant.game.web.proto.userTask;

import io.protostuff.Tag;

import java.io.Serializable;

public class UserTaskQueryReq implements Serializable {
    @Tag(1)
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    
    /**
     * A null token yields "token=" rather than "token=null", matching the other request types
     * here.
     */
    public String getSignContent() {
        StringBuilder param = new StringBuilder();
        param.append("token=").append(token == null ? "" : token);
        return param.toString();
    }

    @Override
    public String toString() {
        return "UserTaskQueryReq{" +
                "token='" + token + '\'' +
                '}';
    }
}
