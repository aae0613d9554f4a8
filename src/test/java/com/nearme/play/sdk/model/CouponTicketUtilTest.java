/*
 * Feeds CouponTicketUtil.parseCoupons a voucher page deserialized by Gson and checks each field of
 * the tickets it builds. Four vouchers go in and two come out, in input order: a one-game rebate
 * with a countdown and a store-wide discount with a balance. A second test checks that a voucher
 * with no scope type still gets a ticket. Null input yields an empty list.
 */
package com.nearme.play.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.heytap.instant.game.web.proto.card.BuoyVoucherTabDto;
import com.nearme.play.sdk.SdkResourceIds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user's vouchers in the game toolbar: the tickets and labels CouponTicketUtil makes of them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CouponTicketUtilTest {

    /**
     * One day in milliseconds; the leftTime values are built from it.
     */
    private static final long DAY = 86_400_000L;

    @Test
    public void userVouchersBecomeLabelledTickets() {
        String json = "{\"userVoucherPageRsp\":{\"vouchers\":["
                // a rebate voucher for one game, expiring in two and a half days
                + "{\"id\":11,\"type\":2,\"name\":\"Rebate\",\"count\":1250,\"minConsumption\":3000,"
                + "\"maxCounteract\":26835,\"scopeType\":1,\"scope\":\"A Very Long Game Name\","
                + "\"expireTime\":\"2030-01-02 03:04:05\",\"leftTime\":" + (DAY * 5 / 2) + ",\"newVoucher\":true},"
                // a consumer discount voucher for every game, with a balance and no countdown
                + "{\"id\":12,\"type\":7,\"vouDiscount\":0.85,\"scopeType\":0,\"balance\":1050,"
                + "\"expireTime\":\"2030-01-02 03:04:05\"},"
                // an unknown kind has no amount, and a bad date cannot be shown: both are dropped
                + "{\"id\":13,\"type\":3,\"count\":100,\"scopeType\":0,\"expireTime\":\"2030-01-02 03:04:05\"},"
                + "{\"id\":14,\"type\":1,\"count\":100,\"scopeType\":0,\"expireTime\":\"soon\"}]}}";
        List<CouponTicket> tickets = CouponTicketUtil.parseCoupons(new Gson().fromJson(json, BuoyVoucherTabDto.class));
        assertEquals(2, tickets.size());

        CouponTicket rebate = tickets.get(0);
        assertEquals(11, rebate.id);
        assertEquals(CouponTicket.TicketType.REBATE, rebate.ticketType);
        // count 1250 shows as 12.5, so amounts are in hundredths; likewise minConsumption 3000
        // shows as 30 and maxCounteract 26835 as 268.35.
        assertEquals("12.5", rebate.amountText);
        assertEquals("可币", rebate.unit);
        assertEquals("满30元可用", rebate.ruleText);
        assertEquals("最高抵扣268.35元", rebate.discountText);
        // The scope name is cut to its first 14 characters, "A Very Long Ga", followed by an
        // ellipsis.
        assertEquals("《A Very Long Ga...》抵扣券", rebate.usageRule);
        // leftTime of 2.5 days (216,000,000 ms) shows as 2, the whole days; this countdown tag
        // goes with the expirySoon source type.
        assertEquals("2天后过期", rebate.tag);
        assertEquals(SdkResourceIds.VoucherConstants.expirySoon, rebate.sourceType);
        assertTrue(rebate.available);

        CouponTicket discount = tickets.get(1);
        assertEquals(CouponTicket.TicketType.DISCOUNT_CONSUMER, discount.ticketType);
        // vouDiscount 0.85 shows as 8.5, and balance 1050 shows as 10.50 with two decimals kept.
        assertEquals("8.5", discount.amountText);
        assertEquals("折", discount.unit);
        assertEquals("无消费门槛", discount.ruleText);
        assertEquals("全场通用消费折扣券", discount.usageRule);
        assertEquals("可使用多次,剩余10.50可币", discount.limitText);
        // With no leftTime, the tag is expireTime's date in year/month/day form and the source
        // type is expiryNormal.
        assertEquals("有效期至： 2030/01/02", discount.tag);
        assertEquals(SdkResourceIds.VoucherConstants.expiryNormal, discount.sourceType);

        // Null input gives an empty list, not null.
        assertTrue(CouponTicketUtil.parseCoupons(null).isEmpty());
    }

    @Test
    public void voucherWithoutScopeTypeIsStillListed() {
        String json = "{\"userVoucherPageRsp\":{\"vouchers\":[{\"id\":21,\"type\":1,\"count\":100,"
                + "\"expireTime\":\"2030-01-02 03:04:05\"}]}}";
        List<CouponTicket> tickets = CouponTicketUtil.parseCoupons(new Gson().fromJson(json, BuoyVoucherTabDto.class));
        assertEquals(1, tickets.size());
        // A missing scopeType still yields a ticket with a usage rule.
        assertEquals("消费券", tickets.get(0).usageRule);
    }
}
