package com.ixtavio.mobad.base;

import com.ixtavio.mobad.ad.view.SplashAdData;

/**
 * A splash ad of an ad network: a load is one request to the network; the ad then shows in the
 * subclass's view and tells its show, click and close.
 */
public abstract class BaseSplashAd extends BaseAd {

    private volatile SplashAdData listener;

    public BaseSplashAd(SplashAdData listener) {
        super(listener);
        this.listener = listener;
    }

    public abstract int getAdType();

    protected void notifyLoaded() {
        notifyAdReceived();
    }

    /**
     * @param adMediaName the name of the ad's media, "" when the network gives none
     */
    protected void notifyExposed(String adMediaName) {
        SplashAdData current = listener;
        if (getStatus() != STATUS_DESTROYED && current != null) {
            current.onAdShow(adMediaName);
        }
    }

    protected void notifyClicked() {
        notifyAdClick();
    }

    /**
     * No event is told after this.
     */
    public void release() {
        listener = null;
        destroy();
    }
}
