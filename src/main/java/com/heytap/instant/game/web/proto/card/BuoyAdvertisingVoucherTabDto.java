/*
 * A buoy tab carrying one page of advertising vouchers, filled when protostuff deserializes the
 * tab and read through the getter.
 */
package com.heytap.instant.game.web.proto.card;

import com.heytap.game.instant.platform.proto.response.QueryAdvertisingVoucherPageRsp;

import io.protostuff.Tag;

public class BuoyAdvertisingVoucherTabDto extends BaseBuoyTabDto {
    /**
     * Wire number 3; it must not clash with any tag BaseBuoyTabDto declares.
     */
    @Tag(3)
    private QueryAdvertisingVoucherPageRsp advertisingVoucherPageRsp;

    public QueryAdvertisingVoucherPageRsp getAdvertisingVoucherPageRsp() {
        return advertisingVoucherPageRsp;
    }

    @Override
    public String toString() {
        return "BuoyAdvertisingVoucherTabDto{" +
                "advertisingVoucherPageRsp=" + advertisingVoucherPageRsp +
                '}';
    }
}
