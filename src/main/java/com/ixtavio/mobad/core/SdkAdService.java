/*
 * Builds the banner, portal and drawer ads that sit behind the public ad classes. Each method
 * passes its arguments through unchanged and adds the instant interactor, which it reads from the
 * MobAdManager singleton at the moment of the call. An ad therefore gets whatever interactor is
 * current when it is created.
 */
package com.ixtavio.mobad.core;

import android.app.Activity;

import com.heytap.msp.mobad.api.MobAdManager;
import com.ixtavio.mobad.ad.AdCallbacks;
import com.ixtavio.mobad.ad.game.AdEventCallback;
import com.ixtavio.mobad.ad.game.BannerAdImpl;
import com.ixtavio.mobad.ad.game.GameDrawerImpl;
import com.ixtavio.mobad.ad.game.PortalAdImpl;
import com.ixtavio.mobad.drawer.InterGameDrawerAd;
import com.ixtavio.mobad.game.banner.InterGameBannerAd;
import com.ixtavio.mobad.gameportal.InterGamePortalAd;

/**
 * Creates the SDK's game ads for the public ad classes, with the app's instant interactor.
 */
public class SdkAdService {

    /**
     * @param orientation the banner's creative (GameBannerAd.BannerOrientation value)
     */
    public BannerAdImpl createBannerAd(Activity activity, String posId, AdEventCallback listener, int orientation) {
        // The orientation is passed through as the last argument, with no check made here on its
        // value.
        return new InterGameBannerAd(activity, posId, MobAdManager.getInstance().getInstantInteractor(), listener, orientation);
    }

    public PortalAdImpl createPortalAd(Activity activity, String posId, AdEventCallback listener) {
        return new InterGamePortalAd(activity, posId, MobAdManager.getInstance().getInstantInteractor(), listener);
    }

    public GameDrawerImpl createGameDrawer(Activity activity, String posId, AdCallbacks.AdStateListener listener) {
        return new InterGameDrawerAd(activity, posId, MobAdManager.getInstance().getInstantInteractor(), listener);
    }
}
