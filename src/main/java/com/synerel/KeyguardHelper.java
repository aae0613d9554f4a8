package com.synerel;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.vip.utils.KeyguardStateListener;
import com.heytap.vip.utils.KeyguardUtil$1;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.tools.algorithm.XORUtils;

import java.util.HashMap;

/**
 * Shared state and helpers of the VIP SDK: the app id, the member page URLs, the keyguard, the
 * card's font, its saved flags and its click statistics.
 */
public class KeyguardHelper {
    private static final String PREFS = "vip_sdk";

    /** The app id the SDK was started with; every account request names it. */
    public static String appId;

    /**
     * The member web pages. The "vip.web.url" system property names the server that serves them;
     * the portal and pay URLs come from the VIP info the server returns.
     */
    public static final class UrlStrings {
        public static final String WEB = System.getProperty("vip.web.url", "https://vip.heytap.com/");
        public static final String PORTAL_URL_PREFIX = WEB + "portal?";
        public static final String DEFAULT_URL_PREFIX = WEB + "render?";
        public static final String baseUrl = WEB + "index?";
        public static String portalUrl;
        public static String payUrl;
        public static String htmlUrl;
        public static String jumpUrl;
    }

    /**
     * Makes sure the lock checks that run without a context have the application context.
     */
    public static void initKeyguard(Context context) {
        if (BaseApp.mContext == null) {
            BaseApp.init(context);
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && manager.isKeyguardLocked();
    }

    /**
     * Asks the system to dismiss the keyguard, when called from an activity. From an activity that
     * has a lifecycle the listener hears the lock state when the activity comes back; otherwise it
     * hears onUnlocked once the user has unlocked.
     */
    public static void requestDismissKeyguard(Context context, KeyguardStateListener listener) {
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new KeyguardUtil$1(listener));
        } else {
            context.getApplicationContext().registerReceiver(new UserPresentReceiver(listener),
                    new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
        if (context instanceof Activity) {
            KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            manager.requestDismissKeyguard((Activity) context, null);
        }
    }

    /**
     * Scrambles a cached value with the key; decode turns it back.
     */
    public static String encode(String text, int key) {
        return XORUtils.encrypt(text, key);
    }

    public static String decode(String text, int key) {
        return XORUtils.encrypt(text, key);
    }

    /**
     * @param medium true for the medium weight of titles and buttons, false for the regular one
     */
    public static void applyFontStyle(TextView view, boolean medium) {
        if (view != null) {
            view.setTypeface(medium ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.DEFAULT);
        }
    }

    public static void saveLong(Context context, String key, long value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * Remembers whether the function guide bar is showing.
     */
    public static void setGuideVisible(Context context, boolean visible) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("guide_visible", visible).apply();
    }

    /**
     * @param button "1" for the guide's button, "0" for its close
     */
    public static void onGuideViewClick(Context context, String guideText, String button) {
        HashMap<String, String> map = clickMap(context);
        map.put("guide_text", guideText);
        map.put("button", button);
        UCDispatcherManager.getInstance().onStatistics("3012", "sdk_page", "funtion_guide_click", map);
    }

    /**
     * @param source "1" for a tap on the operation's description, "0" for one elsewhere on it
     */
    public static void statisticsOperationClick(Context context, String name, String isWarn, String source) {
        HashMap<String, String> map = clickMap(context);
        map.put("heytap_type", name);
        map.put("is_warn", isWarn);
        map.put("source", source);
        UCDispatcherManager.getInstance().onStatistics("3012", "sdk_page", "ad_lower_click", map);
    }

    public static void reportRemindClick(Context context, String remindId) {
        HashMap<String, String> map = clickMap(context);
        map.put("remind_id", remindId);
        UCDispatcherManager.getInstance().onStatistics("3012", "sdk_page", "login_remind_click", map);
    }

    private static HashMap<String, String> clickMap(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("log_tag", "sdk_page");
        map.put("type", "click");
        map.put("reqpkg", context.getPackageName());
        map.put("uc_center_sdk_version", String.valueOf(2010403));
        return map;
    }
}
