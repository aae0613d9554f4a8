/*
 * Carries a privacy request made of a token, an open id, a version id and a mode type, each a
 * protostuff field keyed by tags 1 to 4.
 */
package com.heytap.instant.game.web.proto.user;

import io.protostuff.Tag;

public class PrivacyReq {
    @Tag(value = 1)
    private String token;
    @Tag(value = 2)
    private String openId;
    @Tag(value = 3)
    private String versionId;
    /**
     * Boxed Integer, so a request without a mode type yields null here, not zero.
     */
    @Tag(value = 4)
    private Integer modeType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public Integer getModeType() {
        return modeType;
    }

    public void setModeType(Integer modeType) {
        this.modeType = modeType;
    }

    /**
     * Lists all four fields, quoting the string fields and printing the mode type bare.
     */
    @Override
    public String toString() {
        return "PrivacyReq{" +
                "token='" + token + '\'' +
                ", openId='" + openId + '\'' +
                ", versionId='" + versionId + '\'' +
                ", modeType=" + modeType +
                '}';
    }
}
