package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.ixtavio.mobad.qa.splash.SplashController;

/**
 * 小游戏横屏开屏广告: fetched once the shield strategy is known and only when the shield rules let
 * the slot through.
 */
public class QGLandSplashAd {
    private final SplashController controller;

    public QGLandSplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        controller = new SplashController(activity, posId, listener, params, false);
    }

    public void destroyAd() {
        controller.destroy();
    }
}
