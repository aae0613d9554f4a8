/*
 * Protostuff answer to the token request: an app id, a channel name and a token, read through
 * getters.
 */
package com.heytap.cdo.jits.domain.dto.agora;

import io.protostuff.Tag;

public class AgoraTokenRsp {
    @Tag(1)
    private String agoraAppId;

    @Tag(2)
    private String channelName;

    @Tag(3)
    private String token;

    public String getAgoraAppId() {
        return agoraAppId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getToken() {
        return token;
    }
}
