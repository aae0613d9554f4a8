/*
 * Pairs an Activity with interstitial ad data for a position id and ad type, passing all four
 * arguments straight to AdLoaderBase.
 */
package com.ixtavio.mobad.loader;

import android.app.Activity;

import com.ixtavio.mobad.ad.interstitial.InterstitialAdData;

public class ActivityInterstitialLoader extends AdLoaderBase<Activity, InterstitialAdData> {

    public ActivityInterstitialLoader(
            Activity context,
            String posId,
            int adType,
            InterstitialAdData ad
    ) {
        super(context, posId, adType, ad);
    }

}
