package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.ixtavio.mobad.qa.splash.SplashController;

/**
 * 小游戏竖屏开屏广告: fetched once the shield strategy is known and only when the shield rules let
 * the slot through.
 */
public class QGSplashAd {
    private final SplashController controller;

    public QGSplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        controller = new SplashController(activity, posId, listener, params, true);
    }

    public void destroyAd() {
        controller.destroy();
    }
}
