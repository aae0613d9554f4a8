/*
 * Throttles repeated requests per URL: isAllowed rejects a URL seen under 500 ms ago, using one
 * static map shared by all subclasses, and rejected calls keep the old time.
 */
package app.instant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BasePreloadGuard implements UriHandler {
    private static Map<String, Long> lastRequestTimes = new ConcurrentHashMap<>();
    private static int minIntervalMs = 500;
    protected static boolean isAllowed(String url) {
        Long lastTime = lastRequestTimes.get(url);
        if (lastTime != null && Math.abs(System.currentTimeMillis() - lastTime) < minIntervalMs) {
            return false;
        }
        lastRequestTimes.put(url, System.currentTimeMillis());
        return true;
    }
}
