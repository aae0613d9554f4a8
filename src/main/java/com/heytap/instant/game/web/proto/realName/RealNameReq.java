/*
 * Request sending a real name and id number along with the user's token and package; the caller
 * sets each field, protostuff serializes them, and only the token has a getter.
 */
package com.heytap.instant.game.web.proto.realName;

import io.protostuff.Tag;

public class RealNameReq {
    @Tag(1)
    private String token;

    @Tag(2)
    private String pkg;

    /**
     * 已加密
     */
    @Tag(3)
    private String realName;

    /**
     * 已加密
     */
    @Tag(4)
    private String idNum;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }
}
