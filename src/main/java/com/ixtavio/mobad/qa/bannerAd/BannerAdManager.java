/*
 * Manages banner ads, one BannerAdWrapper per position id, and reports results through the
 * inherited notifier methods. Each public request arrives as JSON and must carry a non-empty
 * posId; a missing or empty posId is reported as a protocol failure with code 1001. Show, hide,
 * resize and destroy look up the wrapper created earlier by createBannerAd and report code 1003
 * when none exists, so create must come first for each posId. Wrapper callbacks are turned into
 * success notifications or into mapped failure codes. destroyAll tears down every wrapper and
 * drops the singleton, so the next getInstance builds a fresh manager.
 */
package com.ixtavio.mobad.qa.bannerAd;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.EventInterceptor;
import com.ixtavio.mobad.qa.ServiceCallbackNotifier;
import com.ixtavio.mobad.qa.ServiceDispatcher;
import com.ixtavio.mobad.qa.service.AdType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner广告管理
 *
 */
public class BannerAdManager extends ServiceCallbackNotifier {
    private static final String KEY_POS_ID = "posId";
    private static final String KEY_STYLE = "style";

    private static final String KEY_BANNER_LEFT = "left";
    private static final String KEY_BANNER_TOP = "top";
    private static final String KEY_BANNER_WIDTH = "width";
    private static final String KEY_BANNER_HEIGHT = "height";

    private static final String KEY_RESIZE_WIDTH = "width";
    private static final String KEY_RESIZE_HEIGHT = "height";

    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a partly
     * constructed manager.
     */
    private static volatile BannerAdManager mInstance;

    /**
     * Holds one wrapper per posId. Entries are added only by createBannerAdIfNeed and removed by
     * destroy or destroyAll.
     */
    private Map<String, BannerAdWrapper> mBannerAdMap = new HashMap<>();

    /**
     * Passed to each wrapper only when it is constructed.
     */
    private float mBannerMinPercent = 0.6f;

    private BannerAdManager(ServiceDispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Lazy singleton. The dispatcher argument is used only on the first call, or on the first call
     * after destroyAll; later arguments are ignored.
     */
    public static BannerAdManager getInstance(ServiceDispatcher dispatcher) {
        if (mInstance == null) {
            synchronized (BannerAdManager.class) {
                if (mInstance == null) {
                    mInstance = new BannerAdManager(dispatcher);
                }
            }
        }
        return mInstance;
    }

    /**
     * Each style field that is absent or not an int keeps the sentinel sValueOfNull, and a missing
     * style object leaves all four fields at it.
     */
    public void createBannerAd(Activity activity, JSONObject params) {
        LogTool.d("mob", "createBannerAd" + params.toString());
        String posId;
        int top = BannerAdWrapper.sValueOfNull;
        int left = BannerAdWrapper.sValueOfNull;
        int width = BannerAdWrapper.sValueOfNull;
        int height = BannerAdWrapper.sValueOfNull;
        try {
            // getString throws JSONException when posId is absent, which leads to the 1001 failure
            // below. The optJSONObject and optInt lookups never throw.
            posId = params.getString(KEY_POS_ID);
            JSONObject style = params.optJSONObject(KEY_STYLE);
            if (style != null) {
                top = style.optInt(KEY_BANNER_TOP, BannerAdWrapper.sValueOfNull);
                left = style.optInt(KEY_BANNER_LEFT, BannerAdWrapper.sValueOfNull);
                width = style.optInt(KEY_BANNER_WIDTH, BannerAdWrapper.sValueOfNull);
                height = style.optInt(KEY_BANNER_HEIGHT, BannerAdWrapper.sValueOfNull);
            }
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "create banner with json parse fail" + params, 1001);
            return;
        }

        // A posId that is present but empty passes parsing and is rejected here instead.
        if (android.text.TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "create banner with posId empty" + params, 1001);
            return;
        }
        // A repeated create for an existing posId is dropped without any notification.
        createBannerAdIfNeed(activity, posId, top, left, width, height);
    }

    public void showBannerAd(JSONObject params) {
        String posId;
        try {
            posId = params.getString(KEY_POS_ID);
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "show banner but posId fail:" + params.toString(), 1001);
            return;
        }

        if (android.text.TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "show banner but posId empty:" + params.toString(), 1001);
            return;
        }
        BannerAdWrapper adWrapper = mBannerAdMap.get(posId);
        if (adWrapper == null) {
            notifyFail(posId, "onBannerFail", "bannerad had not create or had destroy", 1003);
            return;
        }
        // Runs after the existence check, so a missing ad reports 1003 rather than 1004. When the
        // interceptor filters this posId for banners, show is refused with 1004.
        if (EventInterceptor.getInstance().shouldFilter(posId, AdType.BANNER, true)) {
            notifyFail(posId, "onBannerFail", "adItemData is null", 1004);
            return;
        }
        adWrapper.show();
    }

    public void hideBannerAd(JSONObject params) {
        String posId;
        try {
            posId = params.getString(KEY_POS_ID);

        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "hide banner but posId fail:" + params.toString(), 1001);
            return;
        }

        if (android.text.TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "hide banner but posId empty:" + params.toString(), 1001);
            return;
        }
        BannerAdWrapper adWrapper = mBannerAdMap.get(posId);
        if (adWrapper == null) {
            notifyFail(posId, "onBannerFail", "bannerad had not create or had destroy", 1003);
            return;
        }
        adWrapper.hide();
    }

    /**
     * Same validation as hide, including its failure texts. A successful call removes the entry,
     * so later show, hide or resize calls for this posId get 1003.
     */
    public void destroy(JSONObject params) {
        String posId;
        try {
            posId = params.getString(KEY_POS_ID);
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "hide banner but posId fail:" + params.toString(), 1001);
            return;
        }

        if (android.text.TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "hide banner but posId empty:" + params.toString(), 1001);
            return;
        }
        BannerAdWrapper adWrapper = mBannerAdMap.get(posId);
        if (adWrapper == null) {
            notifyFail(posId, "onBannerFail", "bannerad had not create or had destroy", 1003);
            return;
        }
        adWrapper.destroy();
        // Dropping the entry lets a later createBannerAd for the same posId build a new wrapper
        // instead of being skipped.
        mBannerAdMap.remove(posId);
    }

    /**
     * Affects only wrappers created after this call, because the value is read just in
     * createBannerAdIfNeed.
     */
    public void setBannerMinPercent(float bannerMinPercent) {
        this.mBannerMinPercent = bannerMinPercent;
    }

    /**
     * Parses the same style keys as create, with the same sentinel for absent fields. All four
     * values are forwarded to setSize in the order top, left, width, height.
     */
    public void resize(JSONObject params) {
        String posId;
        int width;
        int height;
        int left = BannerAdWrapper.sValueOfNull;
        int top = BannerAdWrapper.sValueOfNull;
        width = height = BannerAdWrapper.sValueOfNull;
        try {
            posId = params.getString(KEY_POS_ID);
            JSONObject style = params.optJSONObject(KEY_STYLE);
            if (style != null) {
                top = style.optInt(KEY_BANNER_TOP, BannerAdWrapper.sValueOfNull);
                left = style.optInt(KEY_BANNER_LEFT, BannerAdWrapper.sValueOfNull);
                width = style.optInt(KEY_BANNER_WIDTH, BannerAdWrapper.sValueOfNull);
                height = style.optInt(KEY_BANNER_HEIGHT, BannerAdWrapper.sValueOfNull);
            }

        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "hide banner but posId fail:" + params.toString(), 1001);
            return;
        }

        if (android.text.TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "hide banner but posId empty:" + params.toString(), 1001);
            return;
        }
        BannerAdWrapper adWrapper = mBannerAdMap.get(posId);
        if (adWrapper == null) {
            notifyFail(posId, "onBannerFail", "bannerad had not create or had destroy", 1003);
            return;
        }
        adWrapper.setSize(top, left, width, height);
    }

    /**
     * When posId is already registered, this returns early, so the first create's position, size
     * and listener stay in effect.
     */
    private void createBannerAdIfNeed(Activity activity, final String posId, int top, int left, int width, int height) {
        if (mBannerAdMap.containsKey(posId)) {
            return;
        }
        // The listener captures posId, so every callback is reported under the position it was
        // created for.
        BannerAdWrapper adWrapper = new BannerAdWrapper(activity, posId, top, left, width, height, mBannerMinPercent, new BannerAdWrapper.Listener() {

            @Override
            public void onError(int code, String msg) {
                //错误码
                String log = TextUtils.isEmpty(msg) ? "error:" + code : ("code: " + code + ",msg: " + msg);
                // Maps wrapper codes to notifier codes: 10003 goes to 1004, 11002, 11004 and 11005
                // go to 1002, and 11003 goes to 1001. Any other code also gives 1004.
                switch (code) {
                    case 10003:
                        notifyFail(posId, "onBannerFail", log, 1004);
                        break;
                    case 11002:
                    case 11004:
                    case 11005:
                        notifyFail(posId, "onBannerFail", log, 1002);
                        break;
                    case 11003:
                        notifyFail(posId, "onBannerFail", log, 1001);
                        break;
                    default:
                        notifyFail(posId, "onBannerFail", log, 1004);
                        break;
                }
            }

            @Override
            public void onShow() {
                notifySucc(posId, "onBannerShowSuccess");
            }

            @Override
            public void onHide() {
                notifySucc(posId, "onBannerHideSuccess");
            }

            @Override
            public void onLoad() {
                notifySucc(posId, "onBannerLoadSuccess");
            }

            @Override
            public void onResize(int width, int height) {
                // Reports the new size as {"width":w,"height":h}. If building the JSON fails, the
                // error is only logged and no notification is sent.
                try {
                    JSONObject result = new JSONObject();
                    result.put(KEY_RESIZE_WIDTH, width);
                    result.put(KEY_RESIZE_HEIGHT, height);
                    notifySucc(posId, "onBannerResize", result);
                } catch (JSONException e) {
                    LogTool.w("", "onResize fail", e);
                }
            }

        });

        mBannerAdMap.put(posId, adWrapper);
    }

    /**
     * Does nothing when no manager exists. Otherwise it destroys each wrapper, clears the map and
     * nulls the singleton.
     */
    public static void destroyAll() {
        if (mInstance == null) {
            return;
        }
        for (Map.Entry<String, BannerAdWrapper> adEntry : mInstance.mBannerAdMap.entrySet()) {
            BannerAdWrapper adWrapper = adEntry.getValue();
            adWrapper.destroy();
        }
        mInstance.mBannerAdMap.clear();
        mInstance = null;
    }
}
