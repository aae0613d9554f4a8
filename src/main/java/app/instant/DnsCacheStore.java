/*
 * Keeps HTTP DNS answers in two places: an in-memory domain map and a persisted object cache keyed
 * by the network tag from NetStateMonitor. It also schedules refresh queries on a background
 * thread. saveDnsResult replaces both stores from a server result. getDnsInfo reads the memory
 * map, reloading it from the persisted entry for the current network when it is empty, then falls
 * back to the default-host map and a separate global-host entry. reportIpFailure reorders one
 * domain's IP list by a failure weight and writes it back to both stores. All of these hold
 * `lock`, and a network change clears the memory map and queues a query with update type 1.
 */
package app.instant;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.cdo.gslb.domain.dto.v2.DnsInfo;
import com.heytap.cdo.gslb.domain.dto.v2.DnsResult;
import com.nearme.network.httpdns.entity.DnsInfoLocal;
import com.nearme.network.httpdns.entity.DnsResultLocal;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.monitor.NetStateMonitor;
import com.nearme.network.util.LogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DnsCacheStore implements NetStateMonitor.NetStateListener {

    /**
     * In-memory domain-to-DNS-info map for the current network. It is cleared on every network
     * change and every save, and getDnsInfo refills it lazily from the persisted entry.
     */
    Map<String, DnsInfoLocal> domainDnsInfo = new HashMap<String, DnsInfoLocal>();

    /**
     * Created lazily by getCacheStore and reused whatever tag is passed. clearAllCache resets it
     * to null so the next access asks the cache manager again.
     */
    ObjectCache gslbCache = null;
    /**
     * Persisted key for the map of default domains to DNS info from the last saved result.
     */
    private static final String KEY_DEFAULT_GSLB_CACHE = "key_default_gslb_cache";
    //ONLY GLOBAL
    private static final String KEY_DEFAULT_GSLB_DNS_CACHE = "key_default_gslb_dns_cache";

    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes, passed as the size limit when the flagged cache is
     * first created.
     */
    private static final int CACHE_STORE_MAX_SIZE = 15 * 1024 * 1024;

    /**
     * Guards domainDnsInfo and the read-modify-write sequences on the persisted store.
     */
    final Object lock = new Object();

    private Handler handler;
    private HandlerThread handlerThread;

    private CacheManager cacheManager = null;

    private final static String STORE_TAG_GSLB = "cache_gslb";

    /**
     * The only message type handled; scheduleQuery never queues a second one while one is still
     * pending.
     */
    private static final int MSG_TYPE_NORMAL_QUERY = 10000;

    /**
     * The worker thread is started before the listener is registered, so onNetStateChanged can
     * post to handler as soon as it can be called.
     */
    public DnsCacheStore(Context ctx) {
        cacheManager = NetworkInitializer.getCacheFactory();
        startWorkerThread();
        NetStateMonitor.getInstance().addListener(this);
    }

    /**
     * Runs queued queries on a dedicated looper thread rather than the caller's thread, passing
     * msg.arg1 to tryNormalUpdate as the update type.
     */
    private void startWorkerThread() {
        handlerThread = new HandlerThread("HttpDnsThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if(msg.what == MSG_TYPE_NORMAL_QUERY) {
                    HttpDnsManager.getInstance().tryNormalUpdate(msg.arg1);

                }
            }
        };
    }

    /**
     * Looks up the persisted entry under the domain itself, not the network tag. An entry counts
     * as fresh while its age is under updateInterval minus one hour. Example: with updateInterval
     * of 6 h, an entry received 4 h ago is fresh (4 h < 5 h) and one received 5.5 h ago is not. A
     * missing entry or a zero recvTime gives false.
     */
    public boolean isCacheFresh(String domain) {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            ObjectCache cacheStore = getCacheStore(STORE_TAG_GSLB);
            if (cacheStore != null) {
                DnsResultLocal result = (DnsResultLocal) cacheStore.get(domain);
                // The recvTime < now test rejects entries stamped ahead of the device clock.
                if (result != null && result.recvTime > 0 && result.recvTime < now) {
                    // 剩余过期时间不足1小时时刷新缓存
                    return now - result.recvTime < (result.updateInterval - 60 * 60 * 1000);
                }
            }
            return false;
        }
    }

    /**
     * Each failure adds 3 to the IP's weight. While the weight stays below 10 the IP keeps its
     * place in the domain list. At 10 or more it is reset to 0 and moved to the end, so from
     * weight 0 the fourth report (3, 6, 9, 12) sends it last. Reports are ignored for a null or
     * empty IP and when the network tag is unknown.
     */
    public void reportIpFailure(IpInfoLocal failIp) {
        synchronized (lock) {
            String ssid = NetStateMonitor.getInstance().getNetStateTag();
            if (failIp == null || TextUtils.isEmpty(failIp.ip)) {
                return;
            }
            if (TextUtils.isEmpty(ssid)) {
                LogUtility.info("httpdns", "HttpDnsPool::handleIpFail@ERROR:UNKNOWN NET SSID!!!");
                return;
            }

            // The weight is stored on the passed object, which replaces the equal list entry
            // below, so later reports on that instance keep counting up.
            failIp.weight += 3;
            DnsInfoLocal domainInfo = domainDnsInfo.get(failIp.domain);
            // Domains that have no in-memory list are left untouched in both stores.
            if (domainInfo != null && domainInfo.ipList != null && domainInfo.ipList.size() > 0) {
                List<IpInfoLocal> ipInfoList = new ArrayList<>();
                for (IpInfoLocal ipInfo : domainInfo.ipList) {
                    if (failIp.equals(ipInfo)) {
                        // 权重累计未达到10时，继续保留该失败IP
                        if (failIp.weight < 10) {
                            ipInfoList.add(failIp);
                        }
                    } else {
                        ipInfoList.add(ipInfo);
                    }
                }
                // 权重累计达到10的IP重置为0并放到队尾，保证优先使用可用IP
                if (failIp.weight >= 10) {
                    failIp.weight = 0;
                    ipInfoList.add(failIp);
                }
                domainInfo.ipList = ipInfoList;
                domainDnsInfo.put(failIp.domain, domainInfo);

                // The persisted copy changes only when the current network's entry already lists
                // this domain, so a failure report never adds a domain to disk.
                ObjectCache cacheStore = getCacheStore(STORE_TAG_GSLB);
                if (cacheStore != null) {
                    DnsResultLocal cache = (DnsResultLocal) cacheStore.get(ssid);
                    if (cache != null && cache.dnsInfoMap.containsKey(failIp.domain)) {
                        cache.dnsInfoMap.put(failIp.domain, domainInfo);
                        cacheStore.put(ssid, cache);
                    }
                }
            }
        }
    }

    /**
     * The data counts as usable while its age is below updateInterval + lastIpInterval, which is a
     * longer window than isCacheFresh uses. Example: with updateInterval of 6 h and lastIpInterval
     * of 2 h, data stays usable until 8 h after recvTime. An unknown network tag or a missing
     * entry gives false.
     */
    public boolean isCacheUsable() {
        synchronized (lock) {
            String ssid = NetStateMonitor.getInstance().getNetStateTag();
            if (TextUtils.isEmpty(ssid)) {
                LogUtility.info("httpdns", "HttpDnsPool::put@ERROR:UNKNOWN NET SSID!!!");
                return false;
            }
            ObjectCache cacheStore = getCacheStore(STORE_TAG_GSLB);
            if (cacheStore != null) {
                DnsResultLocal result = (DnsResultLocal) cacheStore.get(ssid);
                return (result != null && result.recvTime > 0
                        && System.currentTimeMillis() - result.recvTime < (result.updateInterval + result.lastIpInterval));
            }
            return false;
        }
    }

    /**
     * Ignores a null result or one with a nonzero code, so the previous cache stays in place.
     * Otherwise it first wipes the current network's entry and the default map. A result that
     * lacks one of the two lists therefore leaves that part empty rather than stale.
     */
    public void saveDnsResult(DnsResult result) {
        synchronized (lock) {
            String ssid = NetStateMonitor.getInstance().getNetStateTag();
            if (TextUtils.isEmpty(ssid)) {
                LogUtility.info("httpdns", "HttpDnsPool::saveDnsResult error@UNKNOWN NET SSID!!!");
                return;
            }
            if (result == null || result.getCode() != 0) {
                LogUtility.info("httpdns", "HttpDnsPool::saveDnsResult error@" + (result == null ? "result null" : result.getCode()) + " ssid:" + ssid);
                return;
            }

            long current = System.currentTimeMillis();
            ObjectCache cacheStore = getCacheStore(STORE_TAG_GSLB);

            //Clear old cache
            if (cacheStore != null) {
                cacheStore.put(ssid, null);
                cacheStore.put(KEY_DEFAULT_GSLB_CACHE, null);
            }

            // Memory is cleared even when the new result has no domain list. getDnsInfo then finds
            // no per-network data and moves on to the default map.
            domainDnsInfo.clear();
            long now = System.currentTimeMillis();
            if (result.getDnsInfoList() != null && result.getDnsInfoList().size() > 0) {
                DnsResultLocal cache = new DnsResultLocal();
                for (DnsInfo dnsInfo : result.getDnsInfoList()) {
                    DnsInfoLocal domainInfo = DnsInfoLocal.fromDnsInfo(dnsInfo, now);
                    domainDnsInfo.put(dnsInfo.getDomain(), domainInfo);

                    cache.dnsInfoMap.put(dnsInfo.getDomain(), domainInfo);
                    // These fields are overwritten on every iteration, so the persisted entry
                    // carries the intervals of the last domain in the list. recvTime is the shared
                    // save time.
                    cache.lastIpInterval = domainInfo.lastIpInterval;
                    cache.updateInterval = domainInfo.updateInterval;
                    cache.keepTime = domainInfo.keepTime;
                    cache.recvTime = now;
                }
                if (cacheStore != null) {
                    cacheStore.put(ssid, cache);
                }
                LogUtility.info("httpdns", "HttpDnsPool::saveDnsResult ssid:" + ssid + " result: " + cache.toString());
            }

            // The default list fills the default map. The entry for GslbUrls.globalHost is also
            // stored under its own key, which the clearing step above does not touch, so it
            // survives later saves.
            if (result.getDefaultDnsInfoList() != null && result.getDefaultDnsInfoList().size() > 0) {
                Map<String, DnsInfoLocal> defaultHostIpInfo = new HashMap<>();
                for (DnsInfo dnsInfo : result.getDefaultDnsInfoList()) {
                    DnsInfoLocal defalutDnsInfo = DnsInfoLocal.fromDnsInfo(dnsInfo, now);
                    defaultHostIpInfo.put(dnsInfo.getDomain(), defalutDnsInfo);
                }
                if (cacheStore != null) {
                    cacheStore.put(KEY_DEFAULT_GSLB_CACHE, defaultHostIpInfo);
                }
                // 保存一个全局缓存
                if (defaultHostIpInfo.get(GslbUrls.globalHost) != null) {
                    cacheStore.put(KEY_DEFAULT_GSLB_DNS_CACHE, defaultHostIpInfo.get(GslbUrls.globalHost));
                }

                LogUtility.info("httpdns", "HttpDnsPool::saveDnsResult default result: " + DnsResultLocal.formatDnsInfoMap(defaultHostIpInfo));
            }

        }
    }

    /**
     * Returns null when the network tag is unknown. Lookup order: first the memory map, which is
     * reloaded from disk when empty and keeps only entries whose isValid holds. Only when that map
     * is still empty does it use the default map. Last, for the global host only, it uses the
     * separately stored entry, which is returned without an isValid check.
     */
    public DnsInfoLocal getDnsInfo(String host) {
        synchronized (lock) {
            String ssid = NetStateMonitor.getInstance().getNetStateTag();
            if (TextUtils.isEmpty(ssid)) {
                LogUtility.info("httpdns", "HttpDnsPool::get fail#ERROR:UNKNOWN NET SSID!!!");
                return null;
            }

            long current = System.currentTimeMillis();
            ObjectCache cacheStore = null;
            boolean isDefault = false;
            cacheStore = getCacheStore(STORE_TAG_GSLB);
            // 内存中没有Dns数据时，从文件缓存中加载
            if (domainDnsInfo.isEmpty()) {
                LogUtility.info("httpdns", "HttpDnsPool::load file cache for ssid#" + ssid);
                if (cacheStore != null) {
                    DnsResultLocal localCache = (DnsResultLocal) cacheStore.get(ssid);
                    if (localCache != null && localCache.dnsInfoMap != null && localCache.dnsInfoMap.size() > 0) {
                        for (Map.Entry<String, DnsInfoLocal> entry : localCache.dnsInfoMap.entrySet()) {
                            if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                                String domain = entry.getKey();
                                DnsInfoLocal info = entry.getValue();
                                if (info != null && info.isValid()) {
                                    domainDnsInfo.put(domain, info);
                                }
                            }
                        }
                    }
                }
            }

            // 把本次Dns结果缓存透出
            DnsInfoLocal info = null;
            // If the map is non-empty but lacks the host, this step gives null without consulting
            // the default map. Defaults apply only when there is no per-network data at all.
            if (!domainDnsInfo.isEmpty()) {
                if (domainDnsInfo.containsKey(host)) {
                    info = domainDnsInfo.get(host);
                    if (info == null || !info.isValid()) {
                        info = null;
                    }
                }
            } else {
                if (cacheStore != null) {
                    Map<String, DnsInfoLocal> defaultDnsInfo = (Map<String, DnsInfoLocal>) cacheStore.get(KEY_DEFAULT_GSLB_CACHE);
                    if (defaultDnsInfo != null && !defaultDnsInfo.isEmpty()) {
                        info = defaultDnsInfo.get(host);
                        if (info == null || !info.isValid()) {
                            info = null;
                        } else {
                            isDefault = true;
                        }
                    }
                }
            }

            // This last step for the global host applies after both branches above, whichever was
            // taken.
            if (info == null) {
                if (GslbUrls.globalHost.equals(host)) {
                    info = (DnsInfoLocal) cacheStore.get(KEY_DEFAULT_GSLB_DNS_CACHE);
                }
            }

            if (info != null) {
                LogUtility.info("httpdns", "HttpDnsPool::get dnsCache isDefault:  " + isDefault + " ssid:" + ssid + "#" + host + "#" + info + "#" + (System.currentTimeMillis() - current));

            }
            return info;
        }
    }

    /**
     * Clears the underlying cache through the ImageCache cast, empties memory, removes the store
     * from the cache manager and drops gslbCache so the next access rebuilds it. Anything thrown
     * by the cast or the clear is printed and the method carries on.
     */
    public synchronized void clearAllCache() {
        synchronized (lock) {
            long current = System.currentTimeMillis();
            ObjectCache cacheStore = getCacheStore(STORE_TAG_GSLB);
            if (cacheStore != null) {
                try {
                    ((ImageCache) cacheStore).getCache().clear();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            domainDnsInfo.clear();
            cacheManager.removeCache(STORE_TAG_GSLB);
            gslbCache = null;
            LogUtility.info("httpdns", "HttpDnsPool::clearAllCache@" + (System.currentTimeMillis() - current));
        }

    }

    /**
     * Returns null for an empty tag or when creation throws. A null result is not stored, so
     * creation is tried again on the next call.
     */
    private ObjectCache getCacheStore(String storeTag) {
        try {
            if (!TextUtils.isEmpty(storeTag)) {
                if (gslbCache == null) {
                    gslbCache = cacheManager.getFlaggedCache(storeTag, CACHE_STORE_MAX_SIZE, false, false);
                }
                return gslbCache;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Only the map clearing holds the lock. Resetting the update time and scheduling a type-1
     * query happen outside it.
     */
    @Override
    public void onNetStateChanged() {
        synchronized (lock) {
            domainDnsInfo.clear();
        }
        HttpDnsManager.getInstance().resetUpdateTime();
        scheduleQuery(1);
    }

    /**
     * Drops the request while a query message is still waiting, so a burst of requests collapses
     * into one and the first update type wins. A message that is already being handled no longer
     * counts as waiting.
     */
    public void scheduleQuery(int updateType) {
        if(!handler.hasMessages(MSG_TYPE_NORMAL_QUERY)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_TYPE_NORMAL_QUERY;
            msg.arg1 = updateType;
            handler.sendMessage(msg);
        }
    }
}
