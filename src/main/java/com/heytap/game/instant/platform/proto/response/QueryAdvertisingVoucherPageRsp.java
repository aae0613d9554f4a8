/*
 * Returns one page of advertising vouchers with an int total; total is set on its own, so it need
 * not equal the size of the list.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

import java.util.List;

public class QueryAdvertisingVoucherPageRsp {

    /**
     * As a primitive int, total defaults to 0 when unset, which matches the value for an empty
     * result.
     */
    @Tag(1)
    private int total;

    @Tag(2)
    private List<AdvertisingVoucherInfo> advertisingVouchers;


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AdvertisingVoucherInfo> getAdvertisingVouchers() {
        return advertisingVouchers;
    }

    public void setAdvertisingVouchers(List<AdvertisingVoucherInfo> advertisingVouchers) {
        this.advertisingVouchers = advertisingVouchers;
    }

    @Override
    public String toString() {
        return "QueryAdvertisingVoucherPageRsp{" +
                "total=" + total +
                ", advertisingVouchers=" + advertisingVouchers +
                '}';
    }
}
