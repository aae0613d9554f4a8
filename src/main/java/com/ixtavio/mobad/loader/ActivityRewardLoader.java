/*
 * Pairs an Activity with an interstitial video listener for a position id and ad type; every
 * argument goes unchanged to AdLoaderBase.
 */
package com.ixtavio.mobad.loader;

import android.app.Activity;

import com.ixtavio.mobad.ad.interstitial.InterstitialVideoListener;

public class ActivityRewardLoader extends AdLoaderBase<Activity, InterstitialVideoListener> {

    public ActivityRewardLoader(
            Activity context,
            String posId,
            int adType,
            InterstitialVideoListener ad
    ) {
        super(context, posId, adType, ad);
    }

}
