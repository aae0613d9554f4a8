/*
 * Manages game-drawer ads from the mobile ad SDK, one GameDrawerAd per posId, and reports through
 * the inherited notifier methods. Requests arrive as JSON, and a missing or empty posId is
 * reported as a protocol failure with code 1001. Create builds and registers the ad and then sets
 * its vertical position. Show and hide require an existing entry and report 1003 otherwise, while
 * destroy silently ignores unknown ids. Only the failure callback that takes a code and the show
 * event reach the notifier. destroyAll destroys every ad and drops the singleton.
 */
package com.ixtavio.mobad.qa.gamedrawer;

import android.app.Activity;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.GameDrawerAd;
import com.heytap.msp.mobad.api.listener.IGameDrawerAdListener;
import com.ixtavio.mobad.qa.ServiceCallbackNotifier;
import com.ixtavio.mobad.qa.ServiceDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GameDrawer广告管理
 */
public class GameDrawerAdManager extends ServiceCallbackNotifier {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile GameDrawerAdManager sInstance;

    /**
     * One SDK ad per posId. Entries are added in createGameDrawerAd and removed in
     * destroyGameDrawerAd.
     */
    private Map<String, GameDrawerAd> adMap = new HashMap<>();


    private GameDrawerAdManager(ServiceDispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Lazy singleton. The dispatcher is used only when an instance is actually constructed.
     */
    public static GameDrawerAdManager getInstance(ServiceDispatcher dispatcher) {
        if (sInstance == null) {
            synchronized (GameDrawerAdManager.class) {
                if (sInstance == null) {
                    sInstance = new GameDrawerAdManager(dispatcher);
                }
            }
        }
        return sInstance;
    }

    /**
     * Destroys every registered ad, then nulls both the map and the singleton, so the next
     * getInstance starts with a new, empty map.
     */
    public static void destroyAll() {
        if (sInstance == null) {
            return;
        }
        if (sInstance.adMap != null) {
            for (Map.Entry<String, GameDrawerAd> adEntry : sInstance.adMap.entrySet()) {
                GameDrawerAd ad = adEntry.getValue();
                ad.destroyAd();
            }
            sInstance.adMap = null;
        }
        sInstance = null;
    }

    public void createGameDrawerAd(Activity activity, JSONObject params) {
        String posId;
        int top;
        try {
            posId = params.getString("posId");
            JSONObject styleJson = params.optJSONObject("style");
            // Integer.MAX_VALUE is the default top, used when style or style.top is absent or not
            // an int.
            top = Integer.MAX_VALUE;
            if (styleJson != null) {
                top = styleJson.optInt("top", Integer.MAX_VALUE);
            }
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "create inter but posId fail:" + params.toString(), 1001);
            return;
        }
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "create inter but posId empty", 1001);
            return;
        }
        // A repeated create for a registered posId is ignored without notification, keeping the
        // first ad and its top.
        if (adMap.containsKey(posId)) {
            return;
        }
        GameDrawerAd ad = new GameDrawerAd(activity, posId, new IGameDrawerAdListener() {
            @Override
            public void onAdFailed(int code, String msg) {
                //错误码
                String errLog = TextUtils.isEmpty(msg) ? "error:" + code : ("code: " + code + ",msg: " + msg);
                // Uses the same code mapping as banners: 10003 goes to 1004, 11002, 11004 and
                // 11005 go to 1002, 11003 goes to 1001, and anything else goes to 1004.
                switch (code) {
                    case 10003:
                        notifyFail(posId, "onGameDrawerFail", errLog, 1004);
                        break;
                    case 11002:
                    case 11004:
                    case 11005:
                        notifyFail(posId, "onGameDrawerFail", errLog, 1002);
                        break;
                    case 11003:
                        notifyFail(posId, "onGameDrawerFail", errLog, 1001);
                        break;
                    default:
                        notifyFail(posId, "onGameDrawerFail", errLog, 1004);
                        break;
                }
            }

            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdShow() {
                notifySucc(posId, "onGameDrawerShowSuccess");
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdFailed(String errMsg) {

            }

            @Override
            public void onAdClose() {

            }
        });
        adMap.put(posId, ad);
        // Applies the parsed top, which is Integer.MAX_VALUE when none was given.
        ad.setCoordination(top);
    }

    public void showGameDrawerAd(JSONObject params) {
        String posId;
        try {
            posId = params.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "show inter but posId fail:" + params.toString(), 1001);
            return;
        }

        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "show inter but posId empty", 1001);
            return;
        }

        // The containsKey guard ensures the get below returns a registered ad.
        if (!adMap.containsKey(posId)) {
            notifyFail(posId, "onGameDrawerFail", "GameDrawer had not created or had destroy", 1003);
            return;
        }

        GameDrawerAd ad = adMap.get(posId);
        ad.show();
    }

    public void hideGameDrawerAd(JSONObject params) {
        String posId;
        try {
            posId = params.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "hide inter but posId fail:" + params.toString(), 1001);
            return;
        }

        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "hide inter but posId empty", 1001);
            return;
        }

        if (!adMap.containsKey(posId)) {
            notifyFail(posId, "onGameDrawerFail", "GameDrawer had not created or had destroy", 1003);
            return;
        }

        GameDrawerAd ad = adMap.get(posId);
        ad.hide();
    }

    public void destroyGameDrawerAd(JSONObject params) {
        String posId;
        try {
            posId = params.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "destroy inter but posId fail:" + params.toString(), 1001);
            return;
        }

        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "destroy inter but posId empty", 1001);
            return;
        }

        // Unlike show and hide, an unknown posId here sends no failure.
        if (!adMap.containsKey(posId)) {
            //当前广告位已经销毁,没必要再销毁
            return;
        }

        GameDrawerAd ad = adMap.get(posId);
        ad.destroyAd();
        // Removing the entry lets a later create for the same posId build a new ad.
        adMap.remove(posId);
    }
}
