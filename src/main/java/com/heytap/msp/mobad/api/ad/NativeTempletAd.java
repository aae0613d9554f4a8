/*
 * Each loadAd() posts its own main-thread task, and that task reports a NativeAdError with
 * CODE_NO_FILL to onAdFailed. Two loadAd() calls therefore give two failure callbacks.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

/**
 * 原生模板广告: loadAd() hands the template views to onAdSuccess; the app renders them.
 */
public class NativeTempletAd {
    private final String posId;
    private final INativeTempletAdListener listener;
    private volatile boolean destroyed;

    public NativeTempletAd(Activity activity, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        NoFillAdSource.request(new Runnable() {
            @Override
            public void run() {
                // Read on the main thread when the task runs; because the field is volatile, a
                // destroyAd() made on another thread is seen there.
                if (!destroyed && listener != null) {
                    listener.onAdFailed(new NativeAdError(NoFillAdSource.CODE_NO_FILL, NoFillAdSource.message(posId)));
                }
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
    }
}
