package app.instant;

import com.nearme.network.util.LogUtility;

/**
 * Turns request failures into failure-driven HTTP DNS updates, which HttpDnsManager runs at most
 * once every 3 hours.
 */
public class HostFailureTracker {
    public static void recordFailure(String host) {
        LogUtility.info("httpdns", "HostFailureTracker; request to " + host + " failed");
        HttpDnsManager.getInstance().tryFailUpdate();
    }
}
