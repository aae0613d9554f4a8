package com.ixtavio.mobad.base;

import com.ixtavio.mobad.ad.interstitial.InterstitialAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialAdData;

import java.util.concurrent.Callable;

/**
 * An interstitial ad of an ad network: each load is one request to the network (it keeps no
 * cache), told back through the notify methods; bidding notices go to the network.
 */
public abstract class BaseInterstitialAd extends BaseAd implements InterstitialAd {

    /**
     * @param eCpm the bid floor given by the creator; the network's ads tell their own price
     */
    public BaseInterstitialAd(int eCpm, InterstitialAdData listener) {
        super(listener);
    }

    @Override
    protected abstract boolean load(String requestToken);

    public abstract int getEcpm();

    @Override
    public abstract int getState();

    public abstract void closeAd();

    protected int getLoadState() {
        return getStatus();
    }

    protected void notifyLoadSuccess(Callable<Boolean> apply) {
        onRequestSuccess(apply);
    }

    protected void notifyLoadFailed(int code, String msg) {
        onRequestFailed(code, msg);
    }

    protected void notifyExposure() {
        notifyAdExpose();
    }

    protected void notifyClick() {
        notifyAdClick();
    }

    protected void notifyClose() {
        notifyClosed();
    }
}
