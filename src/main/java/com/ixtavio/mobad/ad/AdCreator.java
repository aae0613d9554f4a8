/*
 * Contract each ad network implements. init takes ids, an app key and a debug flag, and checkAd
 * tells whether the app is set up for the network. Then comes one factory per ad format, each
 * taking a trace id, a placement id and its format's listener or data. destroy ends the creator,
 * and AdCheckResult carries the check's answer.
 */
package com.ixtavio.mobad.ad;

import android.app.Activity;
import android.content.Context;

import com.ixtavio.mobad.ad.banner.BannerAd2;
import com.ixtavio.mobad.ad.banner.BannerAdListener;
import com.ixtavio.mobad.ad.callback.AdListenerWrapper;
import com.ixtavio.mobad.ad.callback.AdStateCallback;
import com.ixtavio.mobad.ad.interstitial.InterstitialAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialAdData;
import com.ixtavio.mobad.ad.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialVideoListener;
import com.ixtavio.mobad.ad.nativead.AdListener;
import com.ixtavio.mobad.ad.nativead.AdSize;
import com.ixtavio.mobad.ad.nativead.NativeAd2;
import com.ixtavio.mobad.ad.nativead.NativeAdData;
import com.ixtavio.mobad.ad.nativead.NativeAdListener;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceAd;
import com.ixtavio.mobad.ad.nativead.NativeTempletAd2;
import com.ixtavio.mobad.ad.privacy.PrivacyConfig;
import com.ixtavio.mobad.ad.view.AdViewProvider;
import com.ixtavio.mobad.ad.view.SplashAd2;
import com.ixtavio.mobad.ad.view.SplashAdData;
import com.ixtavio.mobad.ad.view.SplashAdInfo;

/**
 * Makes the ads of one ad network once {@link #init} has run; a format the network lacks gives
 * null.
 */
public interface AdCreator {

    void init(Context context, String id, String gslbId, String appKey, boolean isDebug);

    /**
     * Whether the app is set up for this network (e.g. declares its providers).
     */
    AdCheckResult checkAd(Context context);

    /**
     * autoUpdate is handed to the network as given; the returned banner joins bidding through
     * getEcpm, sendWin and sendLoss.
     */
    BannerAd2 createBannerAd(Activity activity, String traceId, String posId, boolean autoUpdate, BannerAdListener adListener);

    /**
     * interstitialAdData is the AdEventCallback the ad reports load, show, click and close to;
     * showAd later takes the activity to show over.
     */
    InterstitialAd createInterstitialAd(Activity context, String traceId, String posId, InterstitialAdData interstitialAdData);

    InterstitialVideoAd createInterstitialVideoAd(Activity activity, String traceId, String posId, boolean refresh, InterstitialVideoListener adListener);

    NativeAd2 createNativeAd(Context context, String traceId, String posId, NativeAdListener adListener);

    NativeAdvanceAd createNativeAdvanceAd(Context context, String traceId, String posId, int videoAutoPlayPolicy, int videoPlayVoicePolicy, NativeAdData nativeAdData, PrivacyConfig privacyConfig);

    NativeTempletAd2 createNativeTempletAd(Context context, AdSize adSize, String traceId, String posId, AdListener adListener);

    /**
     * There are two splash overloads: an Activity gives the ad as an AdViewProvider, and a Context
     * gives it as a SplashAd2.
     */
    AdViewProvider createSplashAd(Activity activity, String traceId, String posId, SplashAdInfo adInfo, SplashAdData splashAdData);

    SplashAd2 createSplashAd(Context context, String traceId, String posId, SplashAdInfo adInfo, SplashAdData splashAdData);

    /**
     * The reward video reports through adListenerWrapper, which adds onReward and onVideoComplete
     * to the usual events; mute is passed on as given.
     */
    AdStateCallback createRewardVideoAd(Context context, String traceId, String posId, boolean mute, AdListenerWrapper adListenerWrapper);

    void destroy();

    /**
     * The answer of {@link #checkAd}: whether the network can serve, and why not.
     */
    class AdCheckResult {
        public final boolean success;
        public final String message;

        public AdCheckResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
