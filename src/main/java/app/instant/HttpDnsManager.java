/*
 * Answers host lookups from the DNS cache store and starts GSLB queries to refresh it, with at
 * most one query in flight. Queries come from lookups, from tryNormalUpdate with a ten-minute
 * throttle, from tryFailUpdate with a persisted three-hour throttle, and from gateway commands via
 * performGslbCmd2, which can also forbid all lookups and queries. The querying flag is set in
 * query and cleared only in onResult, so each query must end in a callback.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.heytap.cdo.gslb.domain.dto.v2.DnsResult;
import com.heytap.cdo.gslb.domain.dto.v2.UseHistory;
import com.nearme.common.util.Singleton;
import com.nearme.network.httpdns.entity.DnsInfoLocal;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.monitor.NetStateMonitor;
import com.nearme.network.util.LogUtility;
import com.nearme.network.util.NetAppUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves hosts through the GSLB HTTP DNS service and keeps results in DnsCacheStore. The forbidden
 * and querying flags gate every query.
 */
public class HttpDnsManager implements DnsQuery.QueryCallback {
    private static Singleton<HttpDnsManager, Context> instanceHolder = new Singleton<HttpDnsManager, Context>() {
        @Override
        protected HttpDnsManager create(Context context) {
            return new HttpDnsManager();
        }
    };
    DnsCacheStore store;
    private long lastUpdateTime = 0L;
    private long lastFailCheckTime = 0L;
    private boolean forbidden = false;

    private boolean querying = false;

    Context context;
    NetworkManager dispatcher;
    private SharedPreferences prefs;

    private HttpDnsManager() {
        context = NetAppUtil.getContext();
        store = new DnsCacheStore(context);
        prefs = context.getSharedPreferences("httpdns_sp", Context.MODE_PRIVATE);
    }

    public static HttpDnsManager getInstance() {
        return instanceHolder.getInstance(null);
    }

    public void setDispatcher(NetworkManager diapatcher) {
        this.dispatcher = diapatcher;
    }

    public NetworkManager getDispatcher() {
        return this.dispatcher;
    }

    /**
     * Returns null, not an empty list, when there is no network tag or lookups are forbidden;
     * otherwise a copy of the cached IPs, possibly empty.
     */
    public List<IpInfoLocal> lookup(String hostname) throws UnknownHostException {
        if (TextUtils.isEmpty(hostname)) {
            throw new UnknownHostException("HttpDns::lookup fail#hostname is empty");
        }
        if (TextUtils.isEmpty(NetStateMonitor.getInstance().getNetStateTag())) {
            return null;
        }
        if (forbidden) {
            LogUtility.info("httpdns", "HttpDns::lookup fail#forbide");
            return null;
        }

        DnsInfoLocal info = store.getDnsInfo(hostname);

        List<IpInfoLocal> ipList = new ArrayList<IpInfoLocal>();
        if (info != null) {
            ipList.addAll(info.ipList);
            LogUtility.info("httpdns", "HttpDns::lookup succ#" + info);
        }

        // Every other host schedules a cache query, so resolving the global GSLB host never
        // triggers a query of its own.
        if (!GslbUrls.globalHost.equals(hostname)) {
            store.scheduleQuery(0);
        }

        return ipList;
    }

    @Override
    public void onResult(DnsResult result) {
        if (result == null) {
            LogUtility.info("httpdns", "HttpDns::query failed#result null");
            querying = false;
            return;
        }
        // Only results with code 0 are stored; every branch clears querying so the next query can
        // start.
        if (result.getCode() != 0) {
            LogUtility.info("httpdns", "HttpDns::query failed#result code: " + result.getCode());
            querying = false;
            return;
        }
        store.saveDnsResult(result);
        querying = false;
    }

    public void addIpInfo(IpInfoLocal ipInfo) {
        if (store != null) {
            store.reportIpFailure(ipInfo);
        }
    }

    /**
     * Drops the call when forbidden or when a query is still in flight, rather than queuing it.
     */
    public synchronized void query(int mode, List<UseHistory> history) {
        if (forbidden) {
            LogUtility.info("httpdns", "HttpDns::query notry#forbide query");
            return;
        }
        if (querying) {
            return;
        }
        querying = true;
        DnsQuery.query(mode, history, this);

    }

    public synchronized void tryNormalUpdate(int mode) {
        String ssid = NetStateMonitor.getInstance().getNetStateTag();
        if (TextUtils.isEmpty(ssid)) {
            LogUtility.info("httpdns", "HttpDns::tryNormalUpdate notry#ssid empty");
            return;
        }
        if (querying) {
            return;
        }
        if (mode == 0) {
            long now = System.currentTimeMillis();
            // Mode 0 runs at most once per 600,000 ms: with the last run at 1,000,000 and now at
            // 1,300,000 it returns. A last time later than now, as when the clock moves back,
            // skips the throttle. Other modes bypass it and leave the time unchanged.
            if (lastUpdateTime > 0 && lastUpdateTime < now && (now - lastUpdateTime) <= 10 * 60 * 1000) {
                return;
            }
            lastUpdateTime = now;
        }
        // A cache still fresh for this network tag needs no query; usage history is sent only
        // while the cache is usable.
        if (store.isCacheFresh(ssid)) {
            LogUtility.info("httpdns", "HttpDns::tryNormalUpdate notry ssid:" + ssid + "#cache available");
            return;
        }
        LogUtility.info("httpdns", "HttpDns::tryNormalUpdate ssid:" + ssid + "#" + mode);
        query(DnsQuery.MODE_NONE, store.isCacheUsable() ? HostIpTable.getUseHistory() : null);
    }

    public synchronized void tryFailUpdate() {
        String ssid = NetStateMonitor.getInstance().getNetStateTag();
        if (TextUtils.isEmpty(ssid)) {
            LogUtility.info("httpdns", "HttpDnsPool::put@ERROR:UNKNOWN NET SSID!!!");
            return;
        }
        if (querying) {
            return;
        }
        long now = System.currentTimeMillis();
        // The last check time is loaded from preferences once, so the three-hour (10,800,000 ms)
        // gap holds across restarts.
        if (lastFailCheckTime <= 0) {
            lastFailCheckTime = prefs.getLong("lastFailCheckUpateTime", 0);
        }
        if (lastFailCheckTime > 0 && (now - lastFailCheckTime) <= 3 * 3600 * 1000) {
            LogUtility.info("httpdns", "HttpDns::tryUpdate notry ssid:" + ssid + "#UPDATE INTERVAL INVALID");
            return;
        }
        // The time is stored before querying, so a query dropped because lookups are forbidden
        // still uses up the interval.
        lastFailCheckTime = now;
        prefs.edit().putLong("lastFailCheckUpateTime", now).apply();

        LogUtility.info("httpdns", "HttpDns::tryFailUpdate ssid:" + ssid);
        query(DnsQuery.MODE_FIRST, store.isCacheUsable() ? HostIpTable.getUseHistory() : null);

    }

    /**
     * Lets the next mode 0 normal update skip the ten-minute throttle.
     */
    public void resetUpdateTime() {
        lastUpdateTime = 0;
    }

    private boolean isValidCommand(int cmd) {
        int validids[] = GatewayCommandHandler.validCommands;
        for (int id : validids) {
            if (cmd == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * resetOnly, used by init, sets only the forbidden flag; cache clearing and the forced query
     * happen only for live commands. Command 1 re-enables and clears, then queries in MODE_SECOND
     * unless skipUpdate, which the first command received sets; 2 forbids and clears; 3 re-enables
     * and clears; 0 only re-enables.
     */
    public void performGslbCmd2(int cmd, boolean resetOnly, boolean skipUpdate) {
        if (!isValidCommand(cmd)) return;

        LogUtility.warn("httpdns", "HttpDns::performGslbCmd("+cmd+","+resetOnly+","+skipUpdate+")");
        switch (cmd) {
            case 0:
                forbidden = false;
                break;
            case 1:
                forbidden = false;
                if (!resetOnly) {
                    store.clearAllCache();

                    if (!skipUpdate) {
                        LogUtility.warn("httpdns", "HttpDns::forceUpdate");
                        // forbidden is already false here, so this query is not dropped by that
                        // check.
                        query(DnsQuery.MODE_SECOND, store.isCacheUsable() ? HostIpTable.getUseHistory() : null);
                    }
                }
                break;
            case 2:
                forbidden = true;
                if (!resetOnly) store.clearAllCache();
                break;
            case 3:
                forbidden = false;
                if (!resetOnly) store.clearAllCache();
                break;
        }
    }


}
