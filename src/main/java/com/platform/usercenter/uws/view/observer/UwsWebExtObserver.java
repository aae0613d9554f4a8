/*
 * Configures a fragment's web view at construction: it registers with the fragment lifecycle,
 * applies WebSettings and view flags, and turns dark rendering off. Afterwards, initDarkMode can
 * turn forced dark on from a theme string, and onDestroyWebView tears the view down. mWebSettings
 * is set only by setWebViewSettings and is read by setForkDark and onDestroyWebView, so those
 * touch settings only after init found a web view.
 */
package com.platform.usercenter.uws.view.observer;

import android.app.Activity;
import android.content.Context;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.heytap.webview.extension.theme.DarkModeUtil;
import com.platform.usercenter.tools.os.Version;
import com.platform.usercenter.uws.view.UwsCheckWebView;
import com.platform.usercenter.uws.view.UwsWebExtFragment;

public class UwsWebExtObserver extends UwsBaseObserver {
    /**
     * Query parameter name that initDarkMode reads from the theme string.
     */
    public static final String KEY_IS_DARK_MODE_KEY = "isHTSystemDarkMode";
    public WebSettings mWebSettings;
    private UwsWebExtFragment mFragment;

    public UwsWebExtObserver(UwsWebExtFragment fragment) {
        fragment.addLifecycleObserver(this);
        mFragment = fragment;
        init();
    }

    public void init() {
        if (mFragment == null) {
            return;
        }
        //设置WebSettings信息
        setWebViewSettings(mFragment.mWebView);
        initTheme(mFragment.mWebView);
    }

    /**
     * Enables JavaScript, DOM storage and the database, and turns off file and content access,
     * including from file URLs. Cookies are accepted, and third-party cookies too when
     * Version.hasL() holds.
     */
    public void setWebViewSettings(UwsCheckWebView view) {
        if (view == null) {
            return;
        }
        mWebSettings = view.getSettings();
        // 设置Web视图
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setSupportMultipleWindows(true);

        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        mWebSettings.setSupportZoom(false);
        // 默认禁止文件访问
        mWebSettings.setAllowFileAccess(false);
        // 默认禁止内容提供者访问
        mWebSettings.setAllowContentAccess(false);

        //开启domStorage
        mWebSettings.setDomStorageEnabled(true);
        //数据库中的LocalStorage
        mWebSettings.setDatabaseEnabled(true);
        // Database files go to a private app directory; getContext() is used without a null check.
        String databasePath = mFragment.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setDatabasePath(databasePath);

        //禁止file协议页面中的JS访问文件
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        view.setLongClickable(true);
        view.setScrollbarFadingEnabled(true);
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        view.setDrawingCacheEnabled(true);
        view.setHorizontalScrollBarEnabled(false);//隐藏水平滚动条
        view.setVerticalScrollBarEnabled(false);//隐藏垂直滚动条

        CookieManager mCookieManger = CookieManager.getInstance();
        mCookieManger.setAcceptCookie(true);
        if (Version.hasL()) {
            mCookieManger.setAcceptThirdPartyCookies(view, true);
        }
    }

    /**
     * Turns dark rendering off at start, so dark mode appears only if initDarkMode later finds it
     * requested.
     */
    public void initTheme(UwsCheckWebView view) {
        DarkModeUtil.applyDarkMode(view, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForkDark(view, false);
        }
    }

    /**
     * A theme string whose query contains isHTSystemDarkMode=true (in any letter case) yields true
     * and enables forced dark on Q and later. An empty theme, a missing parameter, or any
     * exception yields false.
     */
    public boolean initDarkMode(UwsCheckWebView view, String theme) {
        boolean isDarkMode = false;
        if (!TextUtils.isEmpty(theme)) {
            try {
                UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(theme);
                String themeValue = urlQuerySanitizer.getValue(KEY_IS_DARK_MODE_KEY);
                isDarkMode = "true".equalsIgnoreCase(themeValue);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setForkDark(view, isDarkMode);
                }
            } catch (Exception e) {
                isDarkMode = false;
            }
        }
        return isDarkMode;
    }

    /**
     * forceDark模式
     */
    public void setForkDark(UwsCheckWebView view, boolean darkMode) {
        // Returns unless Version.hasQ() holds and the view exists. The background is made
        // transparent before forced dark is switched, and the settings change is skipped when
        // mWebSettings was never set.
        if (!Version.hasQ() || view == null) {
            return;
        }

        //设置背景为透明色
        if (mFragment != null) {
            setWebviewBackgroundColor(mFragment.getActivity(), view);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mWebSettings != null) {
            view.setForceDarkAllowed(darkMode);
            mWebSettings.setForceDark(darkMode ? WebSettings.FORCE_DARK_AUTO : WebSettings.FORCE_DARK_OFF);
        }
    }

    private void setWebviewBackgroundColor(Activity activity, UwsCheckWebView view) {
        view.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
    }

    /**
     * Detaches the view first, then stops loading, disables JavaScript, clears history and removes
     * child views. destroy comes last because the view cannot be used afterwards. A null view is
     * ignored, and the parent is assumed to be a ViewGroup.
     */
    public void onDestroyWebView(UwsCheckWebView webView) {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();

            if (mWebSettings != null) {
                mWebSettings.setJavaScriptEnabled(false);
            }

            webView.clearHistory();

            webView.removeAllViews();

            webView.destroy();
        }
    }


}
