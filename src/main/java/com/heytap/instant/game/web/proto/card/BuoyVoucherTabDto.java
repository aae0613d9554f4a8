/*
 * A buoy tab carrying one page of the user's own vouchers, filled by protostuff deserialization.
 */
package com.heytap.instant.game.web.proto.card;

import com.heytap.game.instant.platform.proto.response.QueryUserVoucherPageRsp;

import io.protostuff.Tag;

public class BuoyVoucherTabDto extends BaseBuoyTabDto {
    /**
     * Wire number 3, the same slot the other buoy tabs use for their single payload.
     */
    @Tag(3)
    private QueryUserVoucherPageRsp userVoucherPageRsp;

    public QueryUserVoucherPageRsp getUserVoucherPageRsp() {
        return userVoucherPageRsp;
    }

    @Override
    public String toString() {
        return "BuoyVoucherTabDto{" +
                "userVoucherPageRsp=" + userVoucherPageRsp +
                '}';
    }
}
