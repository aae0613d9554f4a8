package app.instant;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The device's user agent, as the web view sends it; the VM's agent when no web view is there.
 */
public class UserAgentProvider {

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }
}
