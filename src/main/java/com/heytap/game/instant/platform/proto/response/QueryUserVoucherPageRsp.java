/*
 * Returns one page of KebiVoucherInfo entries with an int total and an int willExpireNum, both
 * kept apart from the list.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

import java.util.List;

public class QueryUserVoucherPageRsp {

    @Tag(1)
    private int total;

    @Tag(2)
    private List<KebiVoucherInfo> vouchers;

    /**
     * willExpireNum is not computed from vouchers; it holds whatever the sender set, may differ
     * from any count taken over the list, and reads as 0 when unset.
     */
    @Tag(3)
    private int willExpireNum;

    public int getWillExpireNum() {
        return willExpireNum;
    }

    public void setWillExpireNum(int willExpireNum) {
        this.willExpireNum = willExpireNum;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<KebiVoucherInfo> getVouchers() {
        return vouchers;
    }

    public void setVouchers(List<KebiVoucherInfo> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public String toString() {
        return "QueryUserVoucherPageRsp{" +
                "total=" + total +
                ", vouchers=" + vouchers +
                ", willExpireNum=" + willExpireNum +
                '}';
    }
}
