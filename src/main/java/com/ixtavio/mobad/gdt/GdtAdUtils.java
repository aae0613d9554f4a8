/*
 * Helpers shared by the ad wrappers in this package for pricing and for win and loss notices on a
 * LiteAbstractAD. Each helper treats a null ad as a price of 0 or as no notice.
 */
package com.ixtavio.mobad.gdt;

import com.ixtavio.mobad.core.AdStatus;
import com.qq.e.ads.LiteAbstractAD;

public class GdtAdUtils {
    /**
     * Turns a loss reason into the code sent with loss notices: 1 and 3 pass through unchanged,
     * 30000 becomes 2, and any other value becomes 10001.
     */
    public static final int toGdtErrorCode(int errorCode) {
        int id = 10001;
        switch(errorCode) {
        case 1:
            id = 1;
            break;
        case 3:
            id = 3;
            break;
        case 30000:
            id = 2;
            break;
        default:
            break;
        }

        return id;
    }

    public static int getEcpm(AdStatus status, LiteAbstractAD ad) {
        // The price stays 0 until the status reports ready, even when an ad object exists.
        if(!status.isReady()) {
            return 0;
        } else {
            return ad == null?0:ad.getECPM();
        }
    }

    public static void sendLoss(int errorCode, LiteAbstractAD ad) {
        if(ad != null) {
            ad.sendLossNotification(0, toGdtErrorCode(errorCode), "");
        }
    }

    public static void sendWin(LiteAbstractAD ad) {
        if(ad != null) {
            ad.sendWinNotification(0);
        }
    }
}
