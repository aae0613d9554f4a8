package com.ixtavio.mobad.ad.nativead;

/**
 * Hears one loaded native ad: its first exposure, its first click and its errors.
 */
public interface NativeAdListener {

    void onExposed();

    void onClick();

    void onAdFailed(int errorCode, String errorMsg);
}
