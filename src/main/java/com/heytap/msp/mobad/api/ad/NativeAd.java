/*
 * Each loadAd() posts a task to the main thread that reports a NativeAdError with CODE_NO_FILL and
 * a message naming posId to onAdFailed. onAdSuccess and onAdError are not called from this class.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.NativeAdError;

/**
 * 原生广告: each loadAd() asks for the slot's ads; the app draws what onAdSuccess hands over.
 */
public class NativeAd {
    private final String posId;
    private final INativeAdListener listener;
    private volatile boolean destroyed;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        NoFillAdSource.request(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery time, so a destroyAd() call between loadAd() and the posted
                // run drops the failure.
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
