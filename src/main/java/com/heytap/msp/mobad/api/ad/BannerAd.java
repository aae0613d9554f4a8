/*
 * Banner holder whose view is a FrameLayout created at construction. loadAd hands
 * NoFillAdSource.request a task that reports onAdFailed with that class's no-fill code and its
 * message for this position id. destroyAd stops that report and empties the view.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * Banner广告: getAdView() is the view that holds the banner; loadAd() fills it.
 */
public class BannerAd {
    private final String posId;
    private final FrameLayout adView;
    private IBannerAdListener listener;
    /**
     * Volatile, so a destroyAd on one thread is seen by the load task whichever thread that task
     * runs on.
     */
    private volatile boolean destroyed;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        this.adView = new FrameLayout(activity);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    public void setBannerWidthAndHeight(int width, int height) {
        // Only minimum sizes are set, so layout can still make the view larger.
        adView.setMinimumWidth(width);
        adView.setMinimumHeight(height);
    }

    public void loadAd() {
        NoFillAdSource.request(new Runnable() {
            @Override
            public void run() {
                // The listener is read once into a local, so the null check and the call use the
                // same object even if setAdListener runs meanwhile. A destroyed banner or a
                // missing listener gets no callback.
                IBannerAdListener current = listener;
                if (!destroyed && current != null) {
                    current.onAdFailed(NoFillAdSource.CODE_NO_FILL, NoFillAdSource.message(posId));
                }
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
        // Clears the child views but keeps the frame, so getAdView still returns the same, now
        // empty, view.
        adView.removeAllViews();
    }
}
