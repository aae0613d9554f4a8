/*
 * Summarises a user's vouchers for display as a protostuff message: a total count, the ids of new
 * and soon-to-expire vouchers, and counts for ad and market vouchers with an ad start time. No
 * value here is computed; each is set by whoever builds the response, and nothing in this class
 * ties a count to the size of an id list.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

import java.util.List;

public class VoucherDisplayRsp {

    /**
     * Counts are primitive int, so an unset count arrives as 0 and cannot be told apart from a
     * real zero.
     */
    @Tag(1)
    private int voucherNum;

    /**
     * Voucher ids as boxed Integer; the list may be null when unset, and the reference is kept as
     * passed, not copied.
     */
    @Tag(2)
    private List<Integer> newVoucherIds;

    @Tag(3)
    private List<Integer> soonExpireVouIds;

    @Tag(4)
    private int adVoucherTotalNum;

    /**
     * Kept as a string whose format this class does not fix, so readers must parse it themselves.
     */
    @Tag(5)
    private String adVoucherStartTime;

    @Tag(6)
    private int soonExpireAdVoucherNum;

    @Tag(7)
    private int marketVoucherNum;

    @Tag(8)
    private int soonMarketVoucherNum;

    public int getVoucherNum() {
        return voucherNum;
    }

    public void setVoucherNum(int voucherNum) {
        this.voucherNum = voucherNum;
    }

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

    public int getAdVoucherTotalNum() {
        return adVoucherTotalNum;
    }

    public void setAdVoucherTotalNum(int adVoucherTotalNum) {
        this.adVoucherTotalNum = adVoucherTotalNum;
    }

    public String getAdVoucherStartTime() {
        return adVoucherStartTime;
    }

    public void setAdVoucherStartTime(String adVoucherStartTime) {
        this.adVoucherStartTime = adVoucherStartTime;
    }

    public int getSoonExpireAdVoucherNum() {
        return soonExpireAdVoucherNum;
    }

    public void setSoonExpireAdVoucherNum(int soonExpireAdVoucherNum) {
        this.soonExpireAdVoucherNum = soonExpireAdVoucherNum;
    }

    public int getMarketVoucherNum() {
        return marketVoucherNum;
    }

    public void setMarketVoucherNum(int marketVoucherNum) {
        this.marketVoucherNum = marketVoucherNum;
    }

    public int getSoonMarketVoucherNum() {
        return soonMarketVoucherNum;
    }

    public void setSoonMarketVoucherNum(int soonMarketVoucherNum) {
        this.soonMarketVoucherNum = soonMarketVoucherNum;
    }

    @Override
    public String toString() {
        // Prints the id lists with List.toString, so an empty list shows as [] and an unset one as
        // null.
        return "VoucherDisplayRsp{" +
                "voucherNum=" + voucherNum +
                ", newVoucherIds=" + newVoucherIds +
                ", soonExpireVouIds=" + soonExpireVouIds +
                ", adVoucherTotalNum=" + adVoucherTotalNum +
                ", adVoucherStartTime='" + adVoucherStartTime + '\'' +
                ", soonExpireAdVoucherNum=" + soonExpireAdVoucherNum +
                ", marketVoucherNum=" + marketVoucherNum +
                ", soonMarketVoucherNum=" + soonMarketVoucherNum +
                '}';
    }
}
