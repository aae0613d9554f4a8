package com.heytap.instant.game.web.proto.login;

import io.protostuff.Tag;

public class UserBasicInfoP {
    @Tag(1)
    private String uid;

    /** The platform token; the login steps read "token" and "isTourist" from this class's JSON. */
    @Tag(2)
    private String token;

    @Tag(3)
    private Boolean isTourist;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public Boolean getIsTourist() {
        return isTourist;
    }

    @Override
    public String toString() {
        return "UserBasicInfoP{" +
                "uid='" + uid + '\'' +
                '}';
    }
}
