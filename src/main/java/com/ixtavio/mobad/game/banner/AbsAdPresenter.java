/*
 * Base for banner ads that keeps the event callback next to the status tracking it inherits, and
 * gives subclasses two guarded notifiers that forward to that callback only while the status is
 * not destroyed. destroy clears the held callback before the inherited teardown runs, so a
 * notifier called afterwards finds null and does nothing.
 */
package com.ixtavio.mobad.game.banner;

import com.ixtavio.mobad.ad.game.AdEventCallback;
import com.ixtavio.mobad.ad.game.BannerAdImpl;
import com.ixtavio.mobad.core.AdStatus;

/**
 * 横幅广告管理器
 *
 */
public abstract class AbsAdPresenter extends AdStatus implements BannerAdImpl {

    /**
     * Own reference to the callback, separate from the one given to the superclass; only this copy
     * is nulled by destroy.
     */
    private AdEventCallback adListener;

    public AbsAdPresenter(AdEventCallback adListener) {
        super(adListener);
        this.adListener = adListener;
    }
    
    @Override
    public void destroy() {
        if (adListener!=null) {
            adListener = null;
        }
        super.destroy();
    }

    // 状态为5时不再回调
    protected final void notifyExposure() {
        if (STATUS_DESTROYED != getStatus()) {
            // Read into a local so that a destroy nulling the field between the check and the call
            // cannot cause a null dereference.
            AdEventCallback callBack = adListener;
            if (callBack != null) {
                callBack.onAdClick(0L);
            }
        }
    }

    protected final void notifyClick() {
        if (STATUS_DESTROYED != getStatus()) {
            AdEventCallback callBack = adListener;
            if (callBack != null) {
                callBack.onAdShow("");
            }
        }
    }
}
