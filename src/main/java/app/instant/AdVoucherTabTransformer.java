/*
 * Turns a server ad-voucher tab response into the tab at position 3. Its items are FloatingItem
 * objects, and its label is the tab name with a count capped at 99. Each voucher is also saved to
 * VipAdFreeCache, keyed by its type, as it is converted. A missing response or an empty voucher
 * list gives an empty item list and a zero count, and every path returns true.
 */
package app.instant;

import android.util.Log;

import com.heytap.game.instant.platform.proto.response.AdvertisingVoucherInfo;
import com.heytap.game.instant.platform.proto.response.QueryAdvertisingVoucherPageRsp;
import com.heytap.instant.game.web.proto.card.BuoyAdvertisingVoucherTabDto;
import com.nearme.common.util.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdVoucherTabTransformer <responseDto extends BuoyAdvertisingVoucherTabDto,
        dataDto extends FloatingItem>
        extends TabItem<responseDto, dataDto> {

    private final String tag = AdVoucherTabTransformer.class.getSimpleName();

    @Override
    public boolean transformDto2Bean(responseDto dto) {
        dto.getTabType();
        String tabName = dto.getTabName();
        // 设置位置
        setPosition(3);
        QueryAdvertisingVoucherPageRsp rsp = dto.getAdvertisingVoucherPageRsp();
        if (rsp == null) {
            // With no response the label is the tab name followed by (0), since the min of 0 and
            // 99 is 0.
            setLabel(tabName + "(" + Math.min(0, 99) + ")");
            setItems(Collections.emptyList());
            Logger2.logError("Vip_Account_TAG", " query ad voucher page rsp is null");
            return true;
        }

        List<AdvertisingVoucherInfo> infoList = rsp.getAdvertisingVouchers();
        if (infoList == null || infoList.size() == 0) {
            setLabel(tabName + "(" + Math.min(0, 99) + ")");
            setItems(Collections.emptyList());
            Logger2.logError("Vip_Account_TAG", " ad free info list is empty.");
            return true;
        }

        List<FloatingItem> items = new ArrayList<>();
        for(AdvertisingVoucherInfo info : infoList) {
            FloatingItem floatingItem = new FloatingItem();
            floatingItem.setTitle( info.getName() );
            // Voucher fields go into FloatingItem's generic slots: total count in type, remain
            // count in index, start and expire times in cardId and cardPos, voucher type in pos,
            // cycle type in cardCode and description in odsId. Readers must use the same mapping.
            floatingItem.setType(info.getTotalCount());
            floatingItem.setIndex(info.getRemainCount());
            floatingItem.setCardId(info.getStartTime());
            floatingItem.setCardPos(info.getExpireTime());
            floatingItem.setPos(info.getType());
            floatingItem.setCardCode(info.getCycleType());
            floatingItem.setOdsId(info.getDescription());
            items.add( floatingItem );
            // The cache is written once per voucher inside the loop, before the label and items
            // are set, keyed by the voucher's type.
            VipAdFreeCache.saveAdFreeCache(AppContextHolder.getAppContext(), info.getType(), floatingItem);
            Logger2.logDebug("Vip_Account_TAG", "ad voucher info from svr : " + info.toString());
        }
        int size = items.size();
        // The count is capped only for display: 150 vouchers give a label ending in (99), while
        // all 150 items are still set.
        String name = tabName + "(" + Math.min(size, 99) + ")";
        setLabel(name);
        setItems(items);
        Log.w("Vip_Account_TAG", "ad voucher info from svr size =  " + size + ", name  =" + name);

        return true;
    }
}
