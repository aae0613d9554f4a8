package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/** Stand-in for the ad SDK's UnifiedBannerADListener: told of a banner's load result and events. */
public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
