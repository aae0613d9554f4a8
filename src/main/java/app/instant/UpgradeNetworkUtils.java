/*
 * Opens HTTP connections for upgrade requests, first passing the link through UrlResolver so a
 * link without a scheme gets http.
 */
package app.instant;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connections of the self-upgrade downloads.
 */
public class UpgradeNetworkUtils {

    public static HttpURLConnection openConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(UrlResolver.resolve(url)).openConnection();
    }
}
