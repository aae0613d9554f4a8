package com.ixtavio.mobad.ad.banner;

import com.ixtavio.mobad.ad.view.AdViewProvider;

/**
 * A banner ad of an ad network: its view holds the banner, its price takes part in the bidding.
 */
public interface BannerAd2 extends AdViewProvider {

    int getAdType();

    int getEcpm();

    void sendWin();

    void sendLoss(int lossReason);

    void destroy();
}
