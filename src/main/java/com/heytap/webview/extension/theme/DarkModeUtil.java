package com.heytap.webview.extension.theme;

import android.content.res.Configuration;
import android.webkit.WebView;

/**
 * Dark rendering of web pages.
 */
public class DarkModeUtil {

    public static boolean isNightMode(Configuration configuration) {
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Darkens the page in night mode, or always when forceDark is true.
     */
    public static void applyDarkMode(WebView webView, boolean forceDark) {
        boolean dark = forceDark || isNightMode(webView.getContext().getResources().getConfiguration());
        webView.getSettings().setAlgorithmicDarkeningAllowed(dark);
    }
}
