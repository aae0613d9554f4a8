/*
 * Protostuff request for a channel token. It carries the caller's token, the package, the channel
 * name, a nonce string, a timestamp and a signature. It is filled through setters only.
 */
package com.heytap.cdo.jits.domain.dto.agora;

import io.protostuff.Tag;

public class AgoraTokenReq {
    @Tag(1)
    private String token;

    @Tag(2)
    private String pkg;

    @Tag(3)
    private String channelName;

    @Tag(4)
    private String nonceStr;

    /**
     * The only long field; its tag number, like the others, must stay as the receiver expects.
     */
    @Tag(5)
    private long timeStamp;

    @Tag(6)
    private String signature;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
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
}
