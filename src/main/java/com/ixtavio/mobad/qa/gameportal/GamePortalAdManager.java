/*
 * Manages game portal ads for the service in one shared instance, keyed by posId. Each action
 * reads posId from its JSON params. Create builds the ad with a listener that turns SDK events
 * into onGamePortal* notifications. Load and show look the ad up and can be stopped by
 * EventInterceptor, and destroy removes the ad and frees it. Create has to come before load or
 * show, or they answer failure 1003.
 */
package com.ixtavio.mobad.qa.gameportal;

import android.app.Activity;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.GamePortalAd;
import com.heytap.msp.mobad.api.listener.IGamePortalAdListener;
import com.ixtavio.mobad.qa.EventInterceptor;
import com.ixtavio.mobad.qa.ServiceCallbackNotifier;
import com.ixtavio.mobad.qa.ServiceDispatcher;
import com.ixtavio.mobad.qa.service.AdType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 互推盒子广告管理: one ad per posId, answered through onGamePortal* events.
 */
public class GamePortalAdManager extends ServiceCallbackNotifier {

    private static volatile GamePortalAdManager sInstance;

    /**
     * Not synchronized; an entry lives from create until destroyGamePortalAd or destroyAll.
     */
    private Map<String, GamePortalAd> adMap = new HashMap<>();

    private GamePortalAdManager(ServiceDispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The dispatcher of the first call is kept until destroyAll.
     */
    public static GamePortalAdManager getInstance(ServiceDispatcher dispatcher) {
        if (sInstance == null) {
            synchronized (GamePortalAdManager.class) {
                if (sInstance == null) {
                    sInstance = new GamePortalAdManager(dispatcher);
                }
            }
        }
        return sInstance;
    }

    public static void destroyAll() {
        if (sInstance == null) {
            return;
        }
        // Destroys each live ad and then drops the instance, so the next getInstance builds a
        // fresh manager with the dispatcher it is given.
        for (GamePortalAd ad : sInstance.adMap.values()) {
            ad.destroyAd();
        }
        sInstance.adMap.clear();
        sInstance = null;
    }

    /**
     * A repeated create for a live posId is ignored.
     */
    public void createGamePortalAd(Activity activity, JSONObject params) {
        final String posId = readPosId(params, "create");
        // The existing ad keeps its listener, and nothing is told back to the caller.
        if (posId == null || adMap.containsKey(posId)) {
            return;
        }
        GamePortalAd ad = new GamePortalAd(activity, posId);
        ad.setAdListener(new IGamePortalAdListener() {
            @Override
            public void onAdReady() {
                notifySucc(posId, "onGamePortalLoadSuccess");
            }

            @Override
            public void onAdShow() {
                notifySucc(posId, "onGamePortalShowSuccess");
            }

            // Clicks are not passed on to the service.
            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
                notifySucc(posId, "onGamePortalClose");
            }

            @Override
            public void onAdFailed(int errorCode, String errMsg) {
                // Every SDK failure is reported with code 1004, and the SDK's own code and message
                // are folded into the text, e.g. "code: 5,msg: x".
                notifyFail(posId, "onGamePortalFail", "code: " + errorCode + ",msg: " + errMsg, 1004);
            }

            @Override
            public void onAdFailed(String errMsg) {
            }
        });
        adMap.put(posId, ad);
    }

    public void loadGamePortalAd(JSONObject params) {
        String posId = readPosId(params, "load");
        GamePortalAd ad = findAd(posId);
        if (ad == null) {
            return;
        }
        // Passes true here and false for show. When the interceptor filters, the caller gets
        // failure 1004 and the ad is never asked to load.
        if (EventInterceptor.getInstance().shouldFilter(posId, AdType.GAME_BOX_INTERSTITIAL, true)) {
            notifyFail(posId, "onGamePortalFail", "adItemData is null", 1004);
            return;
        }
        ad.loadAd();
    }

    public void showGamePortalAd(JSONObject params) {
        String posId = readPosId(params, "show");
        GamePortalAd ad = findAd(posId);
        if (ad == null) {
            return;
        }
        if (EventInterceptor.getInstance().shouldFilter(posId, AdType.GAME_BOX_INTERSTITIAL, false)) {
            notifyFail(posId, "onGamePortalFail", "adItemData is null", 1004);
            return;
        }
        ad.showAd();
    }

    public void destroyGamePortalAd(JSONObject params) {
        String posId = readPosId(params, "destroy");
        if (posId == null) {
            return;
        }
        // Removing the ad first means a later load or show for this posId answers 1003 until the
        // ad is created again.
        GamePortalAd ad = adMap.remove(posId);
        if (ad != null) {
            ad.destroyAd();
        }
    }

    /**
     * A missing or empty posId is told as onProtocolFail 1001 and gives null.
     */
    private String readPosId(JSONObject params, String action) {
        // optString returns an empty string for a missing key, so a missing posId and an empty one
        // fail the same way.
        String posId = params.optString("posId");
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", action + " game portal but posId empty", 1001);
            return null;
        }
        return posId;
    }

    /**
     * An ad not created (or destroyed) is told as onGamePortalFail 1003 and gives null.
     */
    private GamePortalAd findAd(String posId) {
        // A null posId has already been reported by readPosId, so nothing more is told here.
        if (posId == null) {
            return null;
        }
        GamePortalAd ad = adMap.get(posId);
        if (ad == null) {
            notifyFail(posId, "onGamePortalFail", "GamePortalAd had not created or had destroy", 1003);
        }
        return ad;
    }
}
