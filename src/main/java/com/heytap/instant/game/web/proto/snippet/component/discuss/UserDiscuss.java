/*
 * One user comment in the discuss component: avatar, nickname, text and time, read through getters
 * after protostuff deserialization.
 */
package com.heytap.instant.game.web.proto.snippet.component.discuss;

import io.protostuff.Tag;

public class UserDiscuss {
    @Tag(1)
    private String avatar;

    @Tag(2)
    private String nickName;

    @Tag(3)
    private String discussContent;

    /**
     * Stays a string; nothing here parses it.
     */
    @Tag(4)
    private String discussTime;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDiscussContent() {
        return discussContent;
    }

    public String getDiscussTime() {
        return discussTime;
    }
}
