package com.ixtavio.mobad.base;

import android.app.Activity;
import android.view.View;

import com.ixtavio.mobad.ad.banner.BannerAd2;
import com.ixtavio.mobad.ad.game.AdEventCallback;
import com.ixtavio.mobad.core.AdStatus;

import java.util.UUID;

/**
 * An ad that is loaded first and then shown; it tells show, click, close and failures to its
 * listener. An ad of an ad network loads by one request to the network per load (no cache),
 * sent by {@link #load(String)} and answered through the notify methods. An ad that shows in a
 * view of its own and bids with a price overrides the {@link BannerAd2} members; by default it has
 * neither.
 */
public abstract class BaseAd extends AdStatus implements BannerAd2 {

    private volatile AdEventCallback listener;

    public BaseAd(AdEventCallback listener) {
        super(listener);
        this.listener = listener;
    }

    /**
     * Shows the loaded ad; without one, or when showing fails, the failure is told.
     */
    public void showAd(Activity activity) {
        if (getStatus() != STATUS_LOADED) {
            notifyShowError(-1, "ad not loaded");
            return;
        }
        if (!show(activity)) {
            notifyShowError(-1, "ad not shown");
        }
    }

    /**
     * @return false when the ad could not be shown (the failure may already be told); an ad that
     * is not shown over an activity (a banner shows in its own view) never is
     */
    protected boolean show(Activity activity) {
        return false;
    }

    @Override
    protected boolean checkAdCache(String localCacheKey) {
        return false;
    }

    @Override
    protected boolean requestAdData(String localCacheKey, int configId) {
        return load(UUID.randomUUID().toString());
    }

    /**
     * Sends the request to the network under the given token; ads that fetch otherwise override
     * {@link #requestAdData} instead.
     *
     * @return true when the request went out
     */
    protected boolean load(String requestToken) {
        return false;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public int getEcpm() {
        return 0;
    }

    @Override
    public void sendWin() {
    }

    @Override
    public void sendLoss(int lossReason) {
    }

    public int getState() {
        return getStatus();
    }

    /**
     * The network answered an ad: it is ready.
     */
    protected void notifyAdReceived() {
        onRequestSuccess(() -> true);
    }

    protected void notifyAdFailed(int code, String msg) {
        onRequestFailed(code, msg);
    }

    protected void notifyShowError(int code, String msg) {
        AdEventCallback current = listener;
        if (getStatus() != STATUS_DESTROYED && current != null) {
            current.onAdFailed(code, msg);
        }
    }

    protected void notifyAdExpose() {
        AdEventCallback current = listener;
        if (getStatus() != STATUS_DESTROYED && current != null) {
            current.onAdShow("");
        }
    }

    /**
     * The view ad's name for {@link #notifyAdExpose()}.
     */
    protected void notifyAdExposure() {
        notifyAdExpose();
    }

    protected void notifyAdClick() {
        AdEventCallback current = listener;
        if (getStatus() != STATUS_DESTROYED && current != null) {
            current.onAdClick(0L);
        }
    }

    /**
     * The view ad's name for {@link #notifyClosed()}.
     */
    protected void notifyAdClosed() {
        notifyClosed();
    }

    @Override
    public void destroy() {
        listener = null;
        super.destroy();
    }
}
