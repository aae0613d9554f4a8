/*
 * Reports a user's VIP status as a protostuff message: flags for membership, for showing a black
 * article and for nearing expiry, plus an icon, start and expiry times and an item id. All of
 * these are carried as strings or boxed Booleans. The class only stores and returns values, and
 * toString lists all seven fields.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class UserVipInfoRsp {

    /**
     * Boxed Boolean, so null is possible; unboxing it, as in if (rsp.getVip()), throws
     * NullPointerException when the field was never set.
     */
    @Tag(1)
    private Boolean isVip;

    @Tag(2)
    private Boolean isShowBlackArticle;

    @Tag(3)
    private String vipIcon;

    @Tag(4)
    private String startTime;

    @Tag(5)
    private String expireTime;

    @Tag(6)
    private String expItemId;

    @Tag(7)
    private Boolean isSoonExpireVip;

    /**
     * The accessors drop the is prefix, so bean tools see a property named vip; protostuff keys on
     * the field and its tag instead.
     */
    public Boolean getVip() {
        return isVip;
    }

    public void setVip(Boolean vip) {
        isVip = vip;
    }

    public Boolean getShowBlackArticle() {
        return isShowBlackArticle;
    }

    public void setShowBlackArticle(Boolean showBlackArticle) {
        isShowBlackArticle = showBlackArticle;
    }

    public String getVipIcon() {
        return vipIcon;
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpItemId() {
        return expItemId;
    }

    public void setExpItemId(String expItemId) {
        this.expItemId = expItemId;
    }

    public Boolean getSoonExpireVip() {
        return isSoonExpireVip;
    }

    public void setSoonExpireVip(Boolean soonExpireVip) {
        isSoonExpireVip = soonExpireVip;
    }

    @Override
    public String toString() {
        return "UserVipInfoRsp{" +
                "isVip=" + isVip +
                ", isShowBlackArticle=" + isShowBlackArticle +
                ", vipIcon='" + vipIcon + '\'' +
                ", startTime='" + startTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", expItemId='" + expItemId + '\'' +
                ", isSoonExpireVip=" + isSoonExpireVip +
                '}';
    }
}
