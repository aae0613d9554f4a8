/*
 * Opens an HttpURLConnection for a URL, choosing its route from the active network that
 * ConnectivityManager reports. openConnection2 asks isCmwapNetwork first and isWapNetwork second.
 * On a cmwap network it connects to the URL as passed in and adds an X-Online-Host header naming
 * the host of the URL returned by UrlResolver.resolve. Other non-WiFi networks, except uniwap and
 * 3gwap, go through the system default HTTP proxy when one is set. Every other case falls back to
 * a plain connection to the resolved URL.
 */
package app.instant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * 本地端连接工厂
 * 
 */
public class ConnectionFactory {

    /**
     * 本地端连接Connection
     * 
     * @return HttpURLConnection
     * @throws IOException
     */
    public static HttpURLConnection openConnection2(Context context, String url) throws IOException {
        // Stays null unless a branch below opens a connection, and that null is what triggers the
        // direct-connection fallback.
        HttpURLConnection client = null;

        URL u = new URL(UrlResolver.resolve(url));

        // Order matters: a cmwap network also passes isWapNetwork, so testing cmwap first keeps it
        // off the proxy branch.
        if (isCmwapNetwork(context)) {
            // there are 2 cases: 1. url-host is ip, 2. url-host is a domain
            String wrappedHost = u.getHost();
            int port = u.getPort();

            // getPort returns -1 when the URL has no explicit port, so only an explicit one is
            // appended, e.g. "host:8080".
            if (port != -1) {
                wrappedHost += ":" + port;
            }

            // The connection targets the URL string as passed in, while the header carries the
            // host and port taken from the resolved URL.
            URL unresolvedUrl = new URL(url);
            client = (HttpURLConnection) unresolvedUrl.openConnection();
            client.setRequestProperty("X-Online-Host", wrappedHost);
        } else if (isWapNetwork(context)) {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();

            // With no default proxy host this branch leaves client null, so the plain connection
            // below is used.
            if (!TextUtils.isEmpty(host)) {
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host,
                            port));
                client = (HttpURLConnection) u.openConnection(proxy);
            }
        }
        if (client == null) {
            client = (HttpURLConnection) u.openConnection();
        }

        return client;
    }

    /**
     * 非WiFi且不是uniwap、3gwap的可用网络
     * 
     * @return boolean
     */
    public static boolean isWapNetwork(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            if ((info != null) && info.isAvailable()) {
                return (ConnectivityManager.TYPE_WIFI != info.getType())
                            && (
                                (!"uniwap".equals(info.getExtraInfo()))
                                && (!"3gwap".equals(info.getExtraInfo()))
                            );
            }
        }

        return false;
    }

    /**
     * 非WiFi的cmwap网络
     * 
     * @return boolean
     */
    public static boolean isCmwapNetwork(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            if ((info != null) && info.isAvailable()) {
                return (ConnectivityManager.TYPE_WIFI != info.getType())
                            && "cmwap".equals(info.getExtraInfo());
            }
        }

        return false;
    }
}
