package com.ixtavio.mobad.core;

import com.ixtavio.mobad.ad.game.AdEventCallback;

import java.util.concurrent.Callable;

/**
 * Load state of one ad and the events it tells its listener. A load first asks the subclass's
 * cache, then its request; the request answers with onRequestSuccess or onRequestFailed.
 */
public abstract class AdStatus {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_DESTROYED = 5;

    private volatile AdEventCallback listener;
    private volatile int status = STATUS_IDLE;

    public AdStatus(AdEventCallback listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public boolean isReady() {
        return status == STATUS_LOADED;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String localCacheKey) {
        loadAd(localCacheKey, 0);
    }

    /**
     * Ignored once destroyed or while a load runs.
     */
    public synchronized void loadAd(String localCacheKey, int configId) {
        if (status == STATUS_DESTROYED || status == STATUS_LOADING) {
            return;
        }
        setStatus(STATUS_LOADING);
        if (!checkAdCache(localCacheKey) && !requestAdData(localCacheKey, configId)) {
            onRequestFailed(-1, "request not sent");
        }
    }

    /**
     * @return true when a cached ad was used, so no request is needed
     */
    protected abstract boolean checkAdCache(String localCacheKey);

    /**
     * @return true when the request went out; its answer comes later
     */
    protected abstract boolean requestAdData(String localCacheKey, int configId);

    /**
     * The request answered an ad: apply takes it over, and when it returns true the ad is ready.
     */
    protected void onRequestSuccess(Callable<Boolean> apply) {
        if (status == STATUS_DESTROYED) {
            return;
        }
        boolean applied;
        try {
            applied = Boolean.TRUE.equals(apply.call());
        } catch (Exception e) {
            applied = false;
        }
        if (!applied) {
            onRequestFailed(-1, "load result not applied");
            return;
        }
        setStatus(STATUS_LOADED);
        AdEventCallback current = listener;
        if (current != null) {
            current.onAdReady();
        }
    }

    protected void onRequestFailed(int code, String msg) {
        if (status == STATUS_DESTROYED) {
            return;
        }
        setStatus(STATUS_FAILED);
        AdEventCallback current = listener;
        if (current != null) {
            current.onAdFailed(code, msg);
        }
    }

    protected void notifyClosed() {
        AdEventCallback current = listener;
        if (status != STATUS_DESTROYED && current != null) {
            current.onAdClose();
        }
    }

    /**
     * No event is told after this.
     */
    public void destroy() {
        setStatus(STATUS_DESTROYED);
        listener = null;
    }

    private void setStatus(int state) {
        int preState = status;
        status = state;
        if (preState != state) {
            onAdStateChanged(preState, state);
        }
    }

    /**
     * Called after each change of the load state.
     */
    public void onAdStateChanged(int preState, int state) {
    }
}
