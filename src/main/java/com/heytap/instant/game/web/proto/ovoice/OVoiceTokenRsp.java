/*
 * Holds the response for a voice session token as a plain bean that protostuff serializes by the
 * numeric @Tag on each of its seven fields. Each setter stores the value it is given without
 * checks, and each getter returns it, so any field may be null. toString prints every field, the
 * token included.
 */
package com.heytap.instant.game.web.proto.ovoice;

import io.protostuff.Tag;

import java.util.Map;

public class OVoiceTokenRsp {
    /**
     * Protostuff matches fields by tag number, not by name or order, so changing or reusing a
     * number stops data written under the old numbers from being read back correctly.
     */
    @Tag(1)
    private String token;
    @Tag(2)
    private String channelName;
    @Tag(3)
    private String oVoiceAppId;
    /**
     * Free-form extras whose values are typed Object, so no value type is fixed here; the setter
     * keeps the caller's map reference rather than a copy.
     */
    @Tag(4)
    private Map<String,Object> external;
    @Tag(5)
    private Long timeStamp;
    @Tag(6)
    private Long devId;
    @Tag(7)
    private Long gameAppId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getoVoiceAppId() {
        return oVoiceAppId;
    }

    public void setoVoiceAppId(String oVoiceAppId) {
        this.oVoiceAppId = oVoiceAppId;
    }

    public Map<String, Object> getExternal() {
        return external;
    }

    public void setExternal(Map<String, Object> external) {
        this.external = external;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Long getDevId() {
        return devId;
    }

    public void setDevId(Long devId) {
        this.devId = devId;
    }

    public Long getGameAppId() {
        return gameAppId;
    }

    public void setGameAppId(Long gameAppId) {
        this.gameAppId = gameAppId;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, including the raw token and the external map
        // through the map's own toString.
        return "OVoiceTokenRsp{" +
                "token='" + token + '\'' +
                ", channelName='" + channelName + '\'' +
                ", oVoiceAppId='" + oVoiceAppId + '\'' +
                ", external=" + external +
                ", timeStamp=" + timeStamp +
                ", devId=" + devId +
                ", gameAppId=" + gameAppId +
                '}';
    }
}
