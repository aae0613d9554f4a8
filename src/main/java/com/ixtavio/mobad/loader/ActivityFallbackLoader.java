/*
 * Splash loader built with no context, position id or ad and with type 0; the splash info is
 * carried in the public adData field.
 */
package com.ixtavio.mobad.loader;

import android.app.Activity;

import com.ixtavio.mobad.ad.view.SplashAdData;
import com.ixtavio.mobad.ad.view.SplashAdInfo;

public class ActivityFallbackLoader extends AdLoaderBase<Activity, SplashAdData> {

    public SplashAdInfo adData;

    protected ActivityFallbackLoader() {
        super(null, null, 0, null);
    }

}
