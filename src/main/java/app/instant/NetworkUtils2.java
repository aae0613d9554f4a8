package app.instant;

import android.text.TextUtils;

import java.net.InetAddress;

/**
 * Network checks of the upgrade flow.
 */
public class NetworkUtils2 {

    /**
     * True when the host name resolves, i.e. the network can reach a name server. With no host
     * to test (none known yet) the network is taken as reachable.
     */
    public static boolean isReachable(String host) {
        if (TextUtils.isEmpty(host)) {
            return true;
        }
        try {
            return InetAddress.getByName(host) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
