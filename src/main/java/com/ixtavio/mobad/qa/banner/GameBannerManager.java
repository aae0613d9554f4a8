/*
 * Keeps one BannerAdWrapper per position id and turns JSON requests from the service dispatcher
 * into create, show, hide, update and destroy calls on it. Each request reads "posId" first; a
 * missing or empty id is reported through notifyServiceFail as a protocol failure with code 1001,
 * and an id with no wrapper gets onGameBannerFail with code 1003. Wrapper events return through an
 * anonymous BannerListener built in addBanner and are reported per id with notifySucc or
 * notifyFail. The manager is a lazily created singleton that release() tears down.
 */
package com.ixtavio.mobad.qa.banner;

import android.app.Activity;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.ad.GameBannerAd;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.EventInterceptor;
import com.ixtavio.mobad.qa.ServiceCallbackNotifier;
import com.ixtavio.mobad.qa.ServiceDispatcher;
import com.ixtavio.mobad.qa.service.AdType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBannerManager extends ServiceCallbackNotifier {
    /**
     * Keyed by posId; entries are added by addBanner and removed by destroyBanner or release.
     */
    private Map<String, BannerAdWrapper> bannerAds = new HashMap();
    private static volatile GameBannerManager instance;

    private GameBannerManager(ServiceDispatcher jsBridge) {
        super(jsBridge);
    }

    /**
     * Double-checked locking on a volatile field; the jsBridge argument is used only by the call
     * that creates the instance, and later calls return the existing manager whatever they pass.
     */
    public static GameBannerManager getInstance(ServiceDispatcher jsBridge) {
        if (instance == null) {
            synchronized (GameBannerManager.class) {
                if (instance == null) {
                    instance = new GameBannerManager(jsBridge);
                }
            }
        }
        return instance;
    }

    /**
     * Destroys every wrapper before clearing the map; the next getInstance builds a fresh manager.
     */
    public static void release() {
        if (instance == null) {
            return;
        }
        for (Map.Entry<String, BannerAdWrapper> entry : instance.bannerAds.entrySet()) {
            entry.getValue().destroy();
        }
        instance.bannerAds.clear();
        instance = null;
    }

    /**
     * A posId that already has a wrapper is ignored with no event sent back. The wrapper's
     * constructor reports its initial position, so onGameBannerResize is sent before the wrapper
     * is put in the map.
     */
    private void addBanner(final Activity activity, final String posId, int top, int left, String orientation) {
        if (bannerAds.containsKey(posId)) {
            return;
        }
        BannerAdWrapper wrapper = new BannerAdWrapper(activity, posId, top, left, new BannerAdWrapper.BannerListener() {
            @Override
            public void onLoadSuccess() {
                notifySucc(posId, "onGameBannerLoadSuccess");
            }

            @Override
            public void onResize(int top, int left) {
                // A JSONException from put is only logged, so that resize event is lost.
                try {
                    JSONObject data = new JSONObject();
                    data.put("top", top);
                    data.put("left", left);
                    notifySucc(posId, "onGameBannerResize", data);
                } catch (JSONException e) {
                    LogTool.w("", "onResize fail", e);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // An empty message gives "error:" plus the code, for example "error:5"; otherwise
                // both code and message are included.
                String mgStr = TextUtils.isEmpty(msg) ? "error:" + code : "code: " + code + ",msg: " + msg;
                // SDK codes are mapped to service codes: 11003 to 1001; 11002, 11004 and 11005 to
                // 1002; 10003 and any other code to 1004.
                switch (code) {
                    case 11003:
                        notifyFail(posId, "onGameBannerFail", mgStr, 1001);
                        return;
                    case 11002:
                    case 11004:
                    case 11005:
                        notifyFail(posId, "onGameBannerFail", mgStr, 1002);
                        return;
                    case 10003:
                    default:
                        notifyFail(posId, "onGameBannerFail", mgStr, 1004);
                        return;
                }
            }

            @Override
            public void onShow() {
                notifySucc(posId, "onGameBannerShowSuccess");
            }

            @Override
            public void onHide() {
                notifySucc(posId, "onGameBannerHideSuccess");
            }
        }, parseOrientation(orientation));
        bannerAds.put(posId, wrapper);
    }

    // Only "vertical" selects the vertical banner; anything else is horizontal.
    private GameBannerAd.BannerOrientation parseOrientation(String orientation) {
        int index;
        // The hashCode switch narrows the choice and equals confirms it; an unknown string, and
        // "horizontal" itself, fall to the horizontal default.
        switch (orientation.hashCode()) {
            case -1984141450:
                if (orientation.equals("vertical")) {
                    index = 0;
                    break;
                }
                index = -1;
                break;
            case 1387629604:
                if (orientation.equals("horizontal")) {
                    index = 1;
                    break;
                }
                index = -1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                return GameBannerAd.BannerOrientation.VERTICAL;
            default:
                return GameBannerAd.BannerOrientation.HORIZONTAL;
        }
    }


    /**
     * Creates the banner without loading it; loading starts only with showBanner.
     */
    public void createBannerAd(final Activity activity, JSONObject param) {
        LogTool.d("mob", "createBannerAd" + param.toString());
        String mPosId = null;
        int top = BannerAdWrapper.UNSET;
        int left = BannerAdWrapper.UNSET;
        String orientation = "horizontal";
        try {
            // getString throws when posId is absent, which leads to the protocol failure below.
            mPosId = param.getString("posId");
            JSONObject style = param.optJSONObject("style");
            if (style != null) {
                // optInt returns UNSET when the key is missing or not a number, which gives the
                // default placement for that coordinate.
                top = style.optInt("top", BannerAdWrapper.UNSET);
                left = style.optInt("left", BannerAdWrapper.UNSET);
                orientation = style.optString("orientation", "horizontal");
            }
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "create game banner with json parse fail" + param, 1001);
            return;
        }
        if (TextUtils.isEmpty(mPosId)) {
            notifyServiceFail("onProtocolFail", "create game banner with posId empty" + param, 1001);
            return;
        }
        // No success event is sent for creation itself; only the initial resize event from the
        // wrapper.
        addBanner(activity, mPosId, top, left, orientation);
    }

    public void showBanner(JSONObject param) {
        String mPosId = null;
        try {
            mPosId = param.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "show game banner but posId fail:" + param.toString(), 1001);
            return;
        }
        if (TextUtils.isEmpty(mPosId)) {
            notifyServiceFail("onProtocolFail", "show game banner but posId empty:" + param.toString(), 1001);
            return;
        }
        BannerAdWrapper wrapper = bannerAds.get(mPosId);
        if (wrapper == null) {
            notifyFail(mPosId, "onGameBannerFail", "game bannerad had not create or had destroy", 1003);
        } else if (EventInterceptor.getInstance().shouldFilter(mPosId, AdType.GAME_BOX_BANNER, true)) {
            notifyFail(mPosId, "onGameBannerFail", "adItemData is null", 1004);
        } else {
            wrapper.show();
        }
    }

    public void hideBanner(JSONObject param) {
        String mPosId = null;
        try {
            mPosId = param.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "hide game banner but posId fail:" + param.toString(), 1001);
            return;
        }
        if (TextUtils.isEmpty(mPosId)) {
            notifyServiceFail("onProtocolFail", "hide game banner but posId empty:" + param.toString(), 1001);
            return;
        }
        // Unknown ids get 1003; a known id is passed to hide(), which does nothing if the banner
        // is already hidden or destroyed.
        BannerAdWrapper wrapper = bannerAds.get(mPosId);
        if (wrapper == null) {
            notifyFail(mPosId, "onGameBannerFail", "game bannerad had not create or had destroy", 1003);
        } else {
            wrapper.hide();
        }
    }

    /**
     * Missing style or coordinates become UNSET, which keeps the current value; the wrapper
     * silently drops moves that do not fit.
     */
    public void updateBanner(JSONObject param) {
        String mPosId = null;
        int top = BannerAdWrapper.UNSET;
        int left = BannerAdWrapper.UNSET;
        try {
            mPosId = param.getString("posId");
            JSONObject style = param.optJSONObject("style");
            if (style != null) {
                top = style.optInt("top", BannerAdWrapper.UNSET);
                left = style.optInt("left", BannerAdWrapper.UNSET);
            }
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "hide banner but posId fail:" + param.toString(), 1001);
            return;
        }
        if (TextUtils.isEmpty(mPosId)) {
            notifyServiceFail("onProtocolFail", "hide banner but posId empty:" + param.toString(), 1001);
            return;
        }
        BannerAdWrapper wrapper = bannerAds.get(mPosId);
        if (wrapper == null) {
            notifyFail(mPosId, "onGameBannerFail", "bannerad had not create or had destroy", 1003);
        } else {
            wrapper.updatePosition(top, left);
        }
    }

    /**
     * The wrapper is destroyed and then removed, so the same posId can be created again
     * afterwards.
     */
    public void destroyBanner(JSONObject param) {
        String mPosId = null;
        try {
            mPosId = param.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "destroy game banner but posId fail:" + param.toString(), 1001);
            return;
        }
        if (TextUtils.isEmpty(mPosId)) {
            notifyServiceFail("onProtocolFail", "destroy game banner but posId empty:" + param.toString(), 1001);
            return;
        }
        BannerAdWrapper wrapper = bannerAds.get(mPosId);
        if (wrapper == null) {
            notifyFail(mPosId, "onGameBannerFail", "game bannerad had not create or had destroy", 1003);
            return;
        }
        wrapper.destroy();
        bannerAds.remove(mPosId);
    }
}
