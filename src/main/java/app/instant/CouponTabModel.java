/*
 * Builds the coupon tab at position 1 from a voucher tab response. It parses coupons with
 * CouponTicketUtil and labels the tab with its name, a space and the count capped at 99.
 */
package app.instant;

import com.heytap.instant.game.web.proto.card.BuoyVoucherTabDto;
import com.nearme.play.sdk.model.CouponTicket;
import com.nearme.play.sdk.model.CouponTicketUtil;

import java.util.List;

public class CouponTabModel<responseDto extends BuoyVoucherTabDto, dataDto extends CouponTicket>
        extends TabItem<responseDto, dataDto> {


    @Override
    public boolean transformDto2Bean(responseDto dto) {
        dto.getTabType();
        String tabName = dto.getTabName();
        // 设置位置
        setPosition(1);
        List<CouponTicket> items = CouponTicketUtil.parseCoupons(dto);

        setLabel(tabName + " (" + Math.min(items.size(), 99) + ")");
        setItems(items);
        Logger2.logDebug("FloatingFrameTabCoupon", "transformDto2Bean; get " + items.size() + " coupon");

        // A list size is never negative, so this returns true whenever parsing yields a list.
        return items.size() >= 0;
    }
}
