package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for the ad SDK's NativeADEventListener: told of a native ad's exposure, clicks and errors. */
public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
