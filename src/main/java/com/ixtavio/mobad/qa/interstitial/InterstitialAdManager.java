/*
 * Manages interstitial ads for the service in one shared instance, keyed by posId. Every action
 * first reads posId from its JSON params. Create builds the ad with a listener that maps SDK
 * events onto onInterstitial* notifications. Load and show find the ad and can be stopped by
 * EventInterceptor, and destroy removes the ad and frees it. Load or show before create answers
 * failure 1003.
 */
package com.ixtavio.mobad.qa.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.ixtavio.mobad.qa.EventInterceptor;
import com.ixtavio.mobad.qa.ServiceCallbackNotifier;
import com.ixtavio.mobad.qa.ServiceDispatcher;
import com.ixtavio.mobad.qa.service.AdType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏广告管理: one ad per posId, answered through onInterstitial* events.
 */
public class InterstitialAdManager extends ServiceCallbackNotifier {

    private static volatile InterstitialAdManager sInstance;

    /**
     * Not synchronized; an entry lives from create until destroyInterstitialAd or destroyAll.
     */
    private Map<String, InterstitialAd> adMap = new HashMap<>();

    private InterstitialAdManager(ServiceDispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The dispatcher of the first call is kept until destroyAll.
     */
    public static InterstitialAdManager getInstance(ServiceDispatcher dispatcher) {
        if (sInstance == null) {
            synchronized (InterstitialAdManager.class) {
                if (sInstance == null) {
                    sInstance = new InterstitialAdManager(dispatcher);
                }
            }
        }
        return sInstance;
    }

    public static void destroyAll() {
        if (sInstance == null) {
            return;
        }
        // Destroys every ad still held and then clears the instance, so the next getInstance call
        // builds a new manager with its own dispatcher.
        for (InterstitialAd ad : sInstance.adMap.values()) {
            ad.destroyAd();
        }
        sInstance.adMap.clear();
        sInstance = null;
    }

    /**
     * A repeated create for a live posId is ignored.
     */
    public void createInterstitialAd(Activity activity, JSONObject params) {
        final String posId = readPosId(params, "create");
        // The ad already held keeps its listener, and nothing is told back to the caller.
        if (posId == null || adMap.containsKey(posId)) {
            return;
        }
        InterstitialAd ad = new InterstitialAd(activity, posId);
        ad.setAdListener(new IInterstitialAdListener() {
            @Override
            public void onAdReady() {
                notifySucc(posId, "onInterstitialLoadSuccess");
            }

            @Override
            public void onAdShow() {
                notifySucc(posId, "onInterstitialShowSuccess");
            }

            // Clicks are not passed on to the service.
            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
                notifySucc(posId, "onInterstitialClose");
            }

            @Override
            public void onAdFailed(int errorCode, String errMsg) {
                // All SDK failures are reported with code 1004, and the SDK's code and message are
                // folded into the text, e.g. "code: 5,msg: x".
                notifyFail(posId, "onInterstitialFail", "code: " + errorCode + ",msg: " + errMsg, 1004);
            }
        });
        adMap.put(posId, ad);
    }

    public void loadInterstitialAd(JSONObject params) {
        String posId = readPosId(params, "load");
        InterstitialAd ad = findAd(posId);
        if (ad == null) {
            return;
        }
        // True marks this check as the load one, and show passes false. When the interceptor
        // filters, the caller gets failure 1004 and loadAd is never called.
        if (EventInterceptor.getInstance().shouldFilter(posId, AdType.INTERSTITIAL, true)) {
            notifyFail(posId, "onInterstitialFail", "adItemData is null", 1004);
            return;
        }
        ad.loadAd();
    }

    public void showInterstitialAd(JSONObject params) {
        String posId = readPosId(params, "show");
        InterstitialAd ad = findAd(posId);
        if (ad == null) {
            return;
        }
        if (EventInterceptor.getInstance().shouldFilter(posId, AdType.INTERSTITIAL, false)) {
            notifyFail(posId, "onInterstitialFail", "adItemData is null", 1004);
            return;
        }
        ad.showAd();
    }

    public void destroyInterstitialAd(JSONObject params) {
        String posId = readPosId(params, "destroy");
        if (posId == null) {
            return;
        }
        // Once removed, load or show for this posId answers 1003 until the ad is created again.
        InterstitialAd ad = adMap.remove(posId);
        if (ad != null) {
            ad.destroyAd();
        }
    }

    /**
     * A missing or empty posId is told as onProtocolFail 1001 and gives null.
     */
    private String readPosId(JSONObject params, String action) {
        // optString returns an empty string for a missing key, so a missing posId and an empty one
        // take the same failure path.
        String posId = params.optString("posId");
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", action + " interstitial but posId empty", 1001);
            return null;
        }
        return posId;
    }

    /**
     * An ad not created (or destroyed) is told as onInterstitialFail 1003 and gives null.
     */
    private InterstitialAd findAd(String posId) {
        // readPosId has already reported a null posId, so no second failure is sent here.
        if (posId == null) {
            return null;
        }
        InterstitialAd ad = adMap.get(posId);
        if (ad == null) {
            notifyFail(posId, "onInterstitialFail", "InterstitialAd had not created or had destroy", 1003);
        }
        return ad;
    }
}
