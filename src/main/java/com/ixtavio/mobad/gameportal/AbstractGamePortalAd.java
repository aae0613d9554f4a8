/*
 * Base for game-portal ads; it keeps its own copy of the event callback given to BaseAd and clears
 * it before BaseAd's destroy runs.
 */
package com.ixtavio.mobad.gameportal;

import com.ixtavio.mobad.ad.game.AdEventCallback;
import com.ixtavio.mobad.ad.game.PortalAdImpl;
import com.ixtavio.mobad.base.BaseAd;

/**
 * @Desc 盒子广告，Implement for interstitial GamePortalAd entrance<br>
 */
public abstract class AbstractGamePortalAd extends BaseAd implements PortalAdImpl {

    private AdEventCallback listener;

    public AbstractGamePortalAd(AdEventCallback listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public void destroy() {
        if (listener != null) {
            listener = null;
        }
        super.destroy();

    }

}
