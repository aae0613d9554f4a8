/*
 * Derives a VIP status code string from an account and keeps it, together with a login flag, in
 * static fields that the click statistics read.
 */
package com.synerel;

import android.text.TextUtils;

import com.heytap.vip.sdk.mvvm.model.data.VIPAccount;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;

import java.util.List;

public class VipStatusHelper {
    /**
     * Keeps the last computed value; it starts at "1".
     */
    public static String vipStatus = "1";
    public static boolean loggedIn = false;

    /**
     * A null account or vipInfo returns the previous value unchanged. Otherwise the result is "2"
     * for a VIP, "3" if any VIP type has a non-empty hasExpiredDays, and "1" in every other case;
     * e.g. a non-VIP with one type whose hasExpiredDays is "5" gives "3".
     */
    public static String computeVipStatus(VIPAccount account) {
        if (account != null && account.vipInfo != null) {
            vipStatus = "1";

            if (account.vipInfo.isVip) {
                vipStatus = "2";
            } else if (account.vipInfo.vipTypes != null && !account.vipInfo.vipTypes.isEmpty()) {
                List<VIPInfo.VipType> vipTypeList = account.vipInfo.vipTypes;
                for (VIPInfo.VipType type : vipTypeList) {
                    if (!TextUtils.isEmpty(type.hasExpiredDays)) {
                        vipStatus = "3";
                    }
                }
            }
        }

        return vipStatus;
    }
}
