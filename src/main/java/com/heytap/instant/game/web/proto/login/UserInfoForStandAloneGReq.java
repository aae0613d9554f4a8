/*
 * Request for a stand-alone game's user info: the game's package and signature, an extension and
 * channel, and the client app's package, version and device id. The caller sets each field and
 * protostuff serializes them by tag number; the class has no getters, so nothing reads the values
 * back here.
 */
package com.heytap.instant.game.web.proto.login;

import io.protostuff.Tag;

public class UserInfoForStandAloneGReq {
    @Tag(1)
    private String packageName;

    @Tag(2)
    private String sign;

    @Tag(3)
    private String extension;

    @Tag(4)
    private String channelId;

    @Tag(5)
    private String clientPkgName;

    /**
     * A primitive int, so it is sent as 0 when never set, while unset String fields stay null.
     */
    @Tag(6)
    private int clientVersion;

    @Tag(7)
    private String clientDeviceId;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setClientPkgName(String clientPkgName) {
        this.clientPkgName = clientPkgName;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
    }

    /**
     * Prints all seven fields for logging, sign included.
     */
    @Override
    public String toString() {
        return "UserInfoForStandAloneGReq{" +
                "packageName='" + packageName + '\'' +
                ", sign='" + sign + '\'' +
                ", extension='" + extension + '\'' +
                ", channelId='" + channelId + '\'' +
                ", clientPkgName='" + clientPkgName + '\'' +
                ", clientVersion=" + clientVersion +
                ", clientDeviceId='" + clientDeviceId + '\'' +
                '}';
    }
}
