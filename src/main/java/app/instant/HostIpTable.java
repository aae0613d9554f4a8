/*
 * Process-wide static tables. One maps each domain to the last IP that succeeded for it, reported
 * to the server as UseHistory. The other maps each IP to the domains routed to it, filled when
 * routes rewrite requests.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.cdo.gslb.domain.dto.v2.UseHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostIpTable {

    /**
     * Holds one IP per domain; a newer success replaces the older one.
     */
    private static Map<String, String> lastSuccessIps = new ConcurrentHashMap<>();
    private static Map<String, List<String>> domainsByIp = new ConcurrentHashMap<>();

    public static void recordSuccessIp(String domain, String ip) {
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(ip)) {
            lastSuccessIps.put(domain, ip);
        }
    }

    /**
     * Builds a fresh list on each call. The list is empty when nothing has been recorded; null is
     * returned only if the iteration throws.
     */
    public static List<UseHistory> getUseHistory() {

        try {

            List<UseHistory> history = new ArrayList<>();
            for (Map.Entry<String, String> entry : lastSuccessIps.entrySet()) {
                String domain = entry.getKey();
                String ip = entry.getValue();
                if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(ip)) {
                    continue;
                }
                UseHistory useHistory = new UseHistory();
                useHistory.setDomain(domain);
                useHistory.setLastSuccIp(ip);
                history.add(useHistory);
            }
            return history;

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        return null;

    }

    /**
     * synchronized because the per-IP lists are plain ArrayLists changed in place. The contains
     * check keeps each domain only once per IP.
     */
    public static synchronized void recordIp(String ip, String domain) {
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(domain)) {
            List<String> domains;
            if (domainsByIp.containsKey(ip)) {
                domains = domainsByIp.get(ip);
                if (!domains.contains(domain)) {
                    domains.add(domain);
                }
            } else {
                domains = new ArrayList<>();
                domains.add(domain);
                domainsByIp.put(ip, domains);
            }

        }

    }

    /**
     * Returns the stored list itself, not a copy, or null for an IP never recorded.
     */
    public static List<String> getDomains(String ip) {
        return domainsByIp.get(ip);

    }

}
