/*
 * loadAd() answers later, on the main thread, with onAdFailed and CODE_NO_FILL. showAd() answers
 * at once, on the caller's thread, with onVideoPlayError, which carries a message but no code.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;

/**
 * 激励视频广告: loadAd() fetches, showAd() plays the fetched video.
 */
public class RewardVideoAd {
    private final String posId;
    private final IRewardVideoAdListener listener;
    private volatile boolean destroyed;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        NoFillAdSource.request(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdFailed(NoFillAdSource.CODE_NO_FILL, NoFillAdSource.message(posId));
                }
            }
        });
    }

    /**
     * No video was fetched, so nothing plays and no reward is given.
     */
    public void showAd() {
        // Unlike loadAd(), this runs synchronously, so the listener hears the error before
        // showAd() returns; after destroyAd() it hears nothing.
        if (!destroyed && listener != null) {
            listener.onVideoPlayError(NoFillAdSource.message(posId));
        }
    }

    public void destroyAd() {
        destroyed = true;
    }
}
