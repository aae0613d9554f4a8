package com.ixtavio.mobad.base;

import com.ixtavio.mobad.ad.nativead.AdListener;
import com.ixtavio.mobad.ad.nativead.NativeTempletAd2;
import com.ixtavio.mobad.ad.template.AdRenderError;
import com.ixtavio.mobad.ad.template.AdViewHolder;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * A native template ad of an ad network: a load answers a list of views the network draws; each
 * view's render, show, click and close is told to the listener.
 */
public abstract class BaseAd2 extends BaseAd implements NativeTempletAd2 {

    private volatile AdListener listener;

    public BaseAd2(AdListener listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public abstract boolean load(String requestToken);

    public abstract int getAdType();

    /**
     * The network answered views: apply takes them over, and when it returns true they go to the
     * listener and the ad is ready.
     */
    protected void notifyAdListLoaded(final Callable<Boolean> apply, final List<AdViewHolder> adViews) {
        onRequestSuccess(() -> {
            if (!Boolean.TRUE.equals(apply.call())) {
                return false;
            }
            AdListener current = listener;
            if (current != null) {
                current.onAdSuccess(adViews);
            }
            return true;
        });
    }

    protected void handleRenderSuccess(AdViewHolder adView) {
        AdListener current = listener;
        if (getStatus() != STATUS_DESTROYED && current != null) {
            current.onRenderSuccess(adView);
        }
    }

    protected void handleRenderFail(AdRenderError error, AdViewHolder adView) {
        AdListener current = listener;
        if (getStatus() != STATUS_DESTROYED && current != null) {
            current.onRenderFailed(error, adView);
        }
    }

    protected void handleExposure(AdViewHolder adView) {
        notifyAdExpose();
    }

    protected void handleClick(AdViewHolder adView) {
        notifyAdClick();
    }

    protected void handleClose(AdViewHolder adView) {
        notifyClosed();
    }

    /**
     * No event is told after this.
     */
    @Override
    public void release() {
        listener = null;
        destroy();
    }
}
