/*
 * Base listener joining install events and video play events. Install callbacks are forwarded to
 * an optional delegate, while play callbacks are left to subclasses. setFinishListener and release
 * do nothing here, so a subclass overrides them when it needs the finish callback or cleanup.
 */
package com.ixtavio.mobad.video.listener;

import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.video.activity.FinishCallback;
import com.ixtavio.mobad.video.reward.VideoPlayer;

public abstract class DelegatingVideoListener implements PkgInstallManager.PkgInstallListener, VideoPlayer.PlayListener {
    /**
     * Shared no-op instance; because it is one static object, a delegate set on it applies to
     * every user of EMPTY.
     */
    public static final DelegatingVideoListener EMPTY = new DelegatingVideoListener() {
        @Override
        public void setFinishListener(FinishCallback listener) {

        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayError(int errorCode, String errorMsg) {

        }

        @Override
        public void onPrepared(long duration) {

        }

        @Override
        public void onOpenUrl(String url) {

        }

        @Override
        public void onEvent(Object... args) {

        }

        @Override
        public void onAdClick(String adUrl) {

        }

        @Override
        public void onPlayComplete() {

        }

        @Override
        public void onPlayed(long playedDuration) {

        }

        @Override
        public void onPlayClose() {

        }

        @Override
        public void onPlayStop() {

        }
    };

    /**
     * Null until setDelegate; each install callback checks it, so install events arriving before
     * then are dropped.
     */
    private PkgInstallManager.PkgInstallListener delegate;

    public void setDelegate(PkgInstallManager.PkgInstallListener delegate) {
        this.delegate = delegate;
    }

    /**
     * ActivityProxyPresenter passes its finish callback here; this base version discards it.
     */
    public void setFinishListener(FinishCallback listener) {

    }

    @Override
    public void onInstallStarted(AdItemData adItemData, String pkgName) {
        if (delegate != null) {
            delegate.onInstallStarted(adItemData, pkgName);
        }
    }

    @Override
    public void onInstalled(AdItemData adItemData, String pkgName) {
        if (delegate != null) {
            delegate.onInstalled(adItemData, pkgName);
        }
    }

    @Override
    public void onInstallFailed(AdItemData adItemData, String pkgName) {
        if (delegate != null) {
            delegate.onInstallFailed(adItemData, pkgName);
        }
    }

    public void release() {
    }
}
