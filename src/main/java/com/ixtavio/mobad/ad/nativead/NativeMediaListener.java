package com.ixtavio.mobad.ad.nativead;

/**
 * Hears the video of a native ad.
 */
public interface NativeMediaListener {

    void onMediaStart();

    void onMediaCompleted();

    void onMediaFailed(int errorCode, String errorMsg);
}
