/*
 * Request built from a token, package, app id and channel name, plus a nonce string, a timestamp
 * and a signature. The caller sets each field and protostuff serializes them by tag; the class has
 * no getters.
 */
package com.heytap.instant.game.web.proto.ovoice;

import io.protostuff.Tag;

public class OVoiceByCpReq {
    @Tag(1)
    private String token;

    @Tag(2)
    private String pkg;

    @Tag(3)
    private String appId;

    @Tag(4)
    private String channelName;

    @Tag(5)
    private String nonceStr;

    /**
     * Primitive long, so it is 0 until set.
     */
    @Tag(6)
    private long timeStamp;

    /**
     * Sent exactly as given; nothing here computes or checks it.
     */
    @Tag(7)
    private String signature;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Prints all seven fields for logging, token and signature included.
     */
    @Override
    public String toString() {
        return "OVoiceByCpReq{" +
                "token='" + token + '\'' +
                ", pkg='" + pkg + '\'' +
                ", appId='" + appId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timeStamp=" + timeStamp +
                ", signature='" + signature + '\'' +
                '}';
    }
}
