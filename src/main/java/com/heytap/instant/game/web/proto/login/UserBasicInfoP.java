package com.heytap.instant.game.web.proto.login;

import io.protostuff.Tag;

public class UserBasicInfoP {
    @Tag(1)
    private String uid;

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "UserBasicInfoP{" +
                "uid='" + uid + '\'' +
                '}';
    }
}
