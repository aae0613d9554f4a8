package com.platform.usercenter.uws.data.event;

import android.text.TextUtils;
import android.webkit.WebView;

import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.annotation.Keep;

import org.json.JSONObject;

/**
 * How a web page asks its native title bar, status bar and navigation bar to look. Colours are
 * hex strings, with or without "#"; icons are named by their drawable's name.
 */
@Keep
public class UwsJSSetClientTitleEvent {

    public int toolbarType;
    public boolean isImmerseNavigation;
    public String title;
    public String titleSize;
    public String titleColor;
    public String homeAsUpIndicator;
    public boolean isCloseIcon;
    public String backColor;
    public String toolBarBackColor;
    public boolean isNeedBackIcon;
    public String backText;
    public boolean isNeedRightIcon;
    public String rightIconID;
    public String rightIconColor;
    public String nextText;
    public String nextTextColor;
    public String menuTextColor;
    /** "dark" for light text on a dark bar, "light" for dark text on a light bar. */
    public String statusbarTint;
    public String statusBarModel;
    public String statusBarBackColor;
    public String navigationBarColor;

    public static UwsJSSetClientTitleEvent parseJSONObject2Entity(WebView webView, JSONObject params) {
        UwsJSSetClientTitleEvent event = new UwsJSSetClientTitleEvent();
        JSONObject json = params == null ? new JSONObject() : params;
        event.toolbarType = json.optInt("toolbarType", 0);
        event.isImmerseNavigation = json.optBoolean("isImmerseNavigation", false);
        event.title = json.optString("title");
        event.titleSize = json.optString("titleSize");
        event.titleColor = json.optString("titleColor");
        event.homeAsUpIndicator = json.optString("homeAsUpIndicator");
        event.isCloseIcon = json.optBoolean("isCloseIcon", false);
        event.backColor = json.optString("backColor");
        event.toolBarBackColor = json.optString("toolBarBackColor");
        event.isNeedBackIcon = json.optBoolean("isNeedBackIcon", true);
        event.backText = json.optString("backText");
        event.isNeedRightIcon = json.optBoolean("isNeedRightIcon", false);
        event.rightIconID = json.optString("rightIconID");
        event.rightIconColor = json.optString("rightIconColor");
        event.nextText = json.optString("nextText");
        event.nextTextColor = json.optString("nextTextColor");
        event.menuTextColor = json.optString("menuTextColor");
        event.statusbarTint = json.optString("statusbarTint");
        event.statusBarModel = json.optString("statusBarModel");
        event.statusBarBackColor = json.optString("statusBarBackColor");
        event.navigationBarColor = json.optString("navigationBarColor");
        return event;
    }

    public static boolean statusbarToDark(String statusbarTint) {
        return "dark".equalsIgnoreCase(statusbarTint);
    }

    public static boolean statusbarToLight(String statusbarTint) {
        return "light".equalsIgnoreCase(statusbarTint);
    }

    /**
     * Whether the page named an up icon that the app has.
     */
    public static boolean needResetHomeAsUpIndicator(String homeAsUpIndicator) {
        return getHomeAsUpIndicator(homeAsUpIndicator) != 0;
    }

    public static int getHomeAsUpIndicator(String homeAsUpIndicator) {
        return getDrawableId(homeAsUpIndicator);
    }

    /**
     * The drawable the page named for the right icon, 0 (no icon) when the app has none of that
     * name.
     */
    public static int getRigitIconResId(String rightIconName) {
        return getDrawableId(rightIconName);
    }

    private static int getDrawableId(String name) {
        if (TextUtils.isEmpty(name) || BaseApp.mContext == null) {
            return 0;
        }
        return BaseApp.mContext.getResources().getIdentifier(name, "drawable", BaseApp.mContext.getPackageName());
    }
}
