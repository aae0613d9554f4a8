/*
 * Manages interstitial video ads for the service in one shared instance, keyed by posId. Each
 * action reads posId from its JSON params. Create builds the ad with a listener that maps SDK
 * events onto onInterstitialVideo* notifications. Load and show find the ad and can be stopped by
 * EventInterceptor, and destroy removes the ad and frees it. Load or show issued before create
 * answers failure 1003.
 */
package com.ixtavio.mobad.qa.interstitialvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.ixtavio.mobad.qa.EventInterceptor;
import com.ixtavio.mobad.qa.ServiceCallbackNotifier;
import com.ixtavio.mobad.qa.ServiceDispatcher;
import com.ixtavio.mobad.qa.service.AdType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏视频广告管理: one ad per posId, answered through onInterstitialVideo* events.
 */
public class InterstitialVideoAdManager extends ServiceCallbackNotifier {

    private static volatile InterstitialVideoAdManager sInstance;

    /**
     * Not synchronized; an entry lives from create until destroyInterstitialVideoAd or destroyAll.
     */
    private Map<String, InterstitialVideoAd> adMap = new HashMap<>();

    private InterstitialVideoAdManager(ServiceDispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The dispatcher of the first call is kept until destroyAll.
     */
    public static InterstitialVideoAdManager getInstance(ServiceDispatcher dispatcher) {
        if (sInstance == null) {
            synchronized (InterstitialVideoAdManager.class) {
                if (sInstance == null) {
                    sInstance = new InterstitialVideoAdManager(dispatcher);
                }
            }
        }
        return sInstance;
    }

    public static void destroyAll() {
        if (sInstance == null) {
            return;
        }
        // Destroys each ad still held and then drops the instance, so the next getInstance call
        // creates a fresh manager with the dispatcher it is given.
        for (InterstitialVideoAd ad : sInstance.adMap.values()) {
            ad.destroyAd();
        }
        sInstance.adMap.clear();
        sInstance = null;
    }

    /**
     * A repeated create for a live posId is ignored.
     */
    public void createInterstitialVideoAd(Activity activity, JSONObject params) {
        final String posId = readPosId(params, "create");
        // The ad already held keeps its listener, and the caller gets no notification.
        if (posId == null || adMap.containsKey(posId)) {
            return;
        }
        // The listener is handed to the constructor, so it is in place before the ad is stored in
        // the map.
        adMap.put(posId, new InterstitialVideoAd(activity, posId, new IInterstitialVideoAdListener() {
            @Override
            public void onAdReady() {
                notifySucc(posId, "onInterstitialVideoLoadSuccess");
            }

            @Override
            public void onAdShow() {
                notifySucc(posId, "onInterstitialVideoShowSuccess");
            }

            // Clicks are not passed on to the service.
            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
                notifySucc(posId, "onInterstitialVideoClose");
            }

            @Override
            public void onAdFailed(int errorCode, String errMsg) {
                // Every SDK failure is reported with code 1004, and the SDK's code and message are
                // folded into the text, e.g. "code: 5,msg: x".
                notifyFail(posId, "onInterstitialVideoFail", "code: " + errorCode + ",msg: " + errMsg, 1004);
            }
        }));
    }

    public void loadInterstitialVideoAd(JSONObject params) {
        String posId = readPosId(params, "load");
        InterstitialVideoAd ad = findAd(posId);
        if (ad == null) {
            return;
        }
        // Passes true for load, where show passes false. When the interceptor filters, the caller
        // gets failure 1004 and the ad is not loaded.
        if (EventInterceptor.getInstance().shouldFilter(posId, AdType.INTERSTITIAL_VIDEO, true)) {
            notifyFail(posId, "onInterstitialVideoFail", "adItemData is null", 1004);
            return;
        }
        ad.loadAd();
    }

    public void showInterstitialVideoAd(JSONObject params) {
        String posId = readPosId(params, "show");
        InterstitialVideoAd ad = findAd(posId);
        if (ad == null) {
            return;
        }
        if (EventInterceptor.getInstance().shouldFilter(posId, AdType.INTERSTITIAL_VIDEO, false)) {
            notifyFail(posId, "onInterstitialVideoFail", "adItemData is null", 1004);
            return;
        }
        ad.showAd();
    }

    public void destroyInterstitialVideoAd(JSONObject params) {
        String posId = readPosId(params, "destroy");
        if (posId == null) {
            return;
        }
        // Removing the ad first means later load or show calls for this posId answer 1003 until
        // the ad is created again.
        InterstitialVideoAd ad = adMap.remove(posId);
        if (ad != null) {
            ad.destroyAd();
        }
    }

    /**
     * A missing or empty posId is told as onProtocolFail 1001 and gives null.
     */
    private String readPosId(JSONObject params, String action) {
        // optString returns an empty string for a missing key, so a missing posId and an empty one
        // fail alike.
        String posId = params.optString("posId");
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", action + " interstitial video but posId empty", 1001);
            return null;
        }
        return posId;
    }

    /**
     * An ad not created (or destroyed) is told as onInterstitialVideoFail 1003 and gives null.
     */
    private InterstitialVideoAd findAd(String posId) {
        // A null posId has already been reported by readPosId, so nothing further is told here.
        if (posId == null) {
            return null;
        }
        InterstitialVideoAd ad = adMap.get(posId);
        if (ad == null) {
            notifyFail(posId, "onInterstitialVideoFail", "InterstitialVideoAd had not created or had destroy", 1003);
        }
        return ad;
    }
}
