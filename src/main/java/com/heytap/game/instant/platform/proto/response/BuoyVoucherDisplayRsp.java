/*
 * Groups voucher display data as a protostuff message: two lists of integer voucher ids, two
 * Boolean flags and a Long time value. Every field is a reference type, so null marks a value that
 * was never set. Each accessor stores or returns the reference exactly as given.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

import java.util.List;

public class BuoyVoucherDisplayRsp {

    @Tag(1)
    private List<Integer> newVoucherIds;

    @Tag(2)
    private List<Integer> soonExpireVouIds;

    /**
     * The accessors are named getVip and setVip rather than following the field name. The value
     * may be null, so unboxing it without a check throws NullPointerException.
     */
    @Tag(3)
    private Boolean isVip;

    @Tag(4)
    private Boolean isSoonExpireVip;

    /**
     * Boxed Long, so a missing expiry time is null rather than 0.
     */
    @Tag(5)
    private Long lastVoucherExpireTime;

    public List<Integer> getNewVoucherIds() {
        return newVoucherIds;
    }

    public void setNewVoucherIds(List<Integer> newVoucherIds) {
        this.newVoucherIds = newVoucherIds;
    }

    public List<Integer> getSoonExpireVouIds() {
        return soonExpireVouIds;
    }

    public void setSoonExpireVouIds(List<Integer> soonExpireVouIds) {
        this.soonExpireVouIds = soonExpireVouIds;
    }

    public Boolean getVip() {
        return isVip;
    }

    public void setVip(Boolean vip) {
        isVip = vip;
    }

    public Boolean getSoonExpireVip() {
        return isSoonExpireVip;
    }

    public void setSoonExpireVip(Boolean soonExpireVip) {
        isSoonExpireVip = soonExpireVip;
    }

    public Long getLastVoucherExpireTime() {
        return lastVoucherExpireTime;
    }

    public void setLastVoucherExpireTime(Long lastVoucherExpireTime) {
        this.lastVoucherExpireTime = lastVoucherExpireTime;
    }

    @Override
    public String toString() {
        return "BuoyVoucherDisplayRsp{" +
                "newVoucherIds=" + newVoucherIds +
                ", soonExpireVouIds=" + soonExpireVouIds +
                ", isVip=" + isVip +
                ", isSoonExpireVip=" + isSoonExpireVip +
                ", lastVoucherExpireTime=" + lastVoucherExpireTime +
                '}';
    }
}
