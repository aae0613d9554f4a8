package com.oplus.ortc.engine.def;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the credentials a room is entered with.
 */
public class AuthInfo {
    public final String appId;
    public final String timestamp;
    public final String sign;
    public final String devId;
    public final String gameAppId;

    public AuthInfo(String appId, String timestamp, String sign, String devId, String gameAppId) {
        this.appId = appId;
        this.timestamp = timestamp;
        this.sign = sign;
        this.devId = devId;
        this.gameAppId = gameAppId;
    }
}
