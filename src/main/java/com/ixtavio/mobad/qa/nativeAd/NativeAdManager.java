/*
 * Keeps one SDK native ad per posId in adMap, from createNativeAd until destroy or destroyAll. The
 * SDK listener built in createNativeAd stores each loaded ad list in the posId's holder and turns
 * it into an adList of index-based adIds for the game. The show and click reports then look those
 * adIds up in the same list. Calls must come in order: create, then load, then reports. A report
 * before a successful load finds an empty list and fails with 1003. Bad posIds or adIds are
 * reported through the notifier and never thrown.
 */
package com.ixtavio.mobad.qa.nativeAd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.ixtavio.mobad.qa.EventInterceptor;
import com.ixtavio.mobad.qa.ServiceCallbackNotifier;
import com.ixtavio.mobad.qa.ServiceDispatcher;
import com.ixtavio.mobad.qa.service.AdType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 原生广告管理: the game draws the ads itself from onNativeLoadSuccess (adList of adId, title,
 * iconUrl) and reports their show and click back by adId, the ad's index in that list.
 */
public class NativeAdManager extends ServiceCallbackNotifier {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built manager.
     */
    private static volatile NativeAdManager sInstance;

    /**
     * One holder per posId. createNativeAd adds entries, and destroy or destroyAll removes them.
     */
    private Map<String, NativeAdHolder> adMap = new HashMap<>();

    private NativeAdManager(ServiceDispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The dispatcher of the first call is kept until destroyAll.
     */
    public static NativeAdManager getInstance(ServiceDispatcher dispatcher) {
        // The outer check skips the lock once the instance exists. The inner one stops two racing
        // threads from each building a manager.
        if (sInstance == null) {
            synchronized (NativeAdManager.class) {
                if (sInstance == null) {
                    sInstance = new NativeAdManager(dispatcher);
                }
            }
        }
        return sInstance;
    }

    public static void destroyAll() {
        if (sInstance == null) {
            return;
        }
        // Each SDK ad is destroyed before the map is cleared, so no holder outlives the singleton.
        for (NativeAdHolder holder : sInstance.adMap.values()) {
            holder.nativeAd.destroyAd();
        }
        sInstance.adMap.clear();
        // The next getInstance builds a fresh manager with that call's dispatcher.
        sInstance = null;
    }

    /**
     * A repeated create for a live posId is ignored.
     */
    public void createNativeAd(Activity activity, JSONObject params) {
        // readPosId has already sent onProtocolFail for an empty posId. A second create for a
        // posId still in the map keeps the first holder and listener, and no notice is sent.
        final String posId = readPosId(params, "create");
        if (posId == null || adMap.containsKey(posId)) {
            return;
        }
        // Final because the anonymous listener below writes each loaded list into this holder.
        final NativeAdHolder holder = new NativeAdHolder(activity);
        holder.nativeAd = new NativeAd(activity, posId, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> ads) {
                // A null list becomes empty so the size checks in findAdData still work. Each load
                // replaces the previous list, so old adIds now index the new one.
                holder.ads = ads == null ? new ArrayList<INativeAdData>() : ads;
                JSONObject data = new JSONObject();
                try {
                    JSONArray adList = new JSONArray();
                    // adId is the position as text. With three ads, the third gets "2", and a
                    // later report with adId "2" picks holder.ads.get(2).
                    for (int i = 0; i < holder.ads.size(); i++) {
                        INativeAdData ad = holder.ads.get(i);
                        List<INativeAdFile> icons = ad.getIconFiles();
                        // iconUrl is the first icon file's url, or "" when the ad has no icons.
                        adList.put(new JSONObject().put("adId", String.valueOf(i)).put("title", ad.getTitle())
                                .put("iconUrl", icons != null && !icons.isEmpty() ? icons.get(0).getUrl() : ""));
                    }
                    data.put("adList", adList);
                } catch (JSONException e) {
                    // A JSON error sends this fail and skips the success notice.
                    notifyFail(posId, "onNativeFail", "native ad data to json fail", 1004);
                    return;
                }
                notifySucc(posId, "onNativeLoadSuccess", data);
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                // Both SDK failure callbacks send the same onNativeFail 1004, carrying the SDK's
                // code and msg.
                notifyFail(posId, "onNativeFail", "code: " + error.code + ",msg: " + error.msg, 1004);
            }

            @Override
            public void onAdError(NativeAdError error, INativeAdData adData) {
                notifyFail(posId, "onNativeFail", "code: " + error.code + ",msg: " + error.msg, 1004);
            }
        });
        // The holder is stored before any load, so findAd finds it as soon as create returns.
        adMap.put(posId, holder);
    }

    public void loadNativeAd(JSONObject params) {
        String posId = readPosId(params, "load");
        // A null posId returns quietly, because readPosId already reported it. An unknown posId
        // gets 1003 inside findAd.
        NativeAdHolder holder = findAd(posId);
        if (holder == null) {
            return;
        }
        // When the interceptor filters this posId for native ads, a fail is sent and the SDK load
        // never starts.
        if (EventInterceptor.getInstance().shouldFilter(posId, AdType.NATIVE, true)) {
            notifyFail(posId, "onNativeFail", "adItemData is null", 1004);
            return;
        }
        // The result arrives later through the listener set in createNativeAd.
        holder.nativeAd.loadAd();
    }

    public void reportNativeAdShow(JSONObject params) {
        INativeAdData ad = findAdData(params, "report show");
        if (ad != null) {
            // findAdData found a holder for the same posId, so rootView resolves to that
            // activity's decor view here.
            ad.onAdShow(rootView(params));
        }
    }

    public void reportNativeAdClick(JSONObject params) {
        INativeAdData ad = findAdData(params, "report click");
        if (ad != null) {
            ad.onAdClick(rootView(params));
        }
    }

    public void destroy(JSONObject params) {
        String posId = readPosId(params, "destroy");
        if (posId == null) {
            return;
        }
        // Removed before destroying. An unknown posId is ignored, with no 1003 notice.
        NativeAdHolder holder = adMap.remove(posId);
        if (holder != null) {
            holder.nativeAd.destroyAd();
        }
    }

    /**
     * The game draws native ads in its own surface, so the activity's content view stands for the
     * ad's view.
     */
    private View rootView(JSONObject params) {
        // Reads posId again from params. It returns null when no holder is stored.
        NativeAdHolder holder = adMap.get(params.optString("posId"));
        return holder == null ? null : holder.activity.getWindow().getDecorView();
    }

    private INativeAdData findAdData(JSONObject params, String action) {
        String posId = readPosId(params, action);
        NativeAdHolder holder = findAd(posId);
        if (holder == null) {
            return null;
        }
        int index;
        try {
            // optString gives "" when adId is absent, and parseInt then throws, so index becomes
            // -1. "abc" also gives -1, and "3" with three ads is out of range. Each of these ends
            // in 1003.
            index = Integer.parseInt(params.optString("adId"));
        } catch (NumberFormatException e) {
            index = -1;
        }
        // Before a successful load the list is empty, so every adId fails here.
        if (index < 0 || index >= holder.ads.size()) {
            notifyFail(posId, "onNativeFail", action + " but no ad for adId " + params.optString("adId"), 1003);
            return null;
        }
        return holder.ads.get(index);
    }

    /**
     * A missing or empty posId is told as onProtocolFail 1001 and gives null.
     */
    private String readPosId(JSONObject params, String action) {
        // optString returns "" for a missing key, so isEmpty covers both missing and empty.
        String posId = params.optString("posId");
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", action + " native ad but posId empty", 1001);
            return null;
        }
        return posId;
    }

    /**
     * An ad not created (or destroyed) is told as onNativeFail 1003 and gives null.
     */
    private NativeAdHolder findAd(String posId) {
        // Null means readPosId already sent onProtocolFail, so no second notice is sent.
        if (posId == null) {
            return null;
        }
        NativeAdHolder holder = adMap.get(posId);
        if (holder == null) {
            notifyFail(posId, "onNativeFail", "NativeAd had not created or had destroy", 1003);
        }
        return holder;
    }

    /**
     * activity is fixed at create. nativeAd is set right after construction in createNativeAd, and
     * ads is replaced on each load.
     */
    private static final class NativeAdHolder {
        final Activity activity;
        NativeAd nativeAd;
        /**
         * Starts empty so reports made before a load fail the range check instead of hitting null.
         */
        List<INativeAdData> ads = new ArrayList<>();

        NativeAdHolder(Activity activity) {
            this.activity = activity;
        }
    }
}
