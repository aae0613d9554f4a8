package com.ixtavio.mobad.base;

import android.app.Activity;

import com.ixtavio.mobad.ad.game.AdEventCallback;
import com.ixtavio.mobad.core.AdStatus;

/**
 * An ad that is loaded first and then shown on an activity; it tells show, click, close and
 * failures to its listener.
 */
public abstract class BaseAd extends AdStatus {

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
     * @return false when the ad could not be shown (the failure may already be told)
     */
    protected abstract boolean show(Activity activity);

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

    protected void notifyAdClick() {
        AdEventCallback current = listener;
        if (getStatus() != STATUS_DESTROYED && current != null) {
            current.onAdClick(0L);
        }
    }

    @Override
    public void destroy() {
        listener = null;
        super.destroy();
    }
}
