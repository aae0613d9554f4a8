package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Stand-in for the ad SDK's SplashADListener: told of a splash ad's load result and events. */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
