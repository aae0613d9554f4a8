/*
 * Keeps one candidate list and cursor per Request in a static map, so every retry of the same
 * request advances through the same IPs. The list is built when the entry is created, from
 * HttpDnsManager.lookup for the URL's host. The first IP whose idc matches the cached gateway idc
 * is moved to the front. nextRoute hands out IPs in order until they run out, and an entry stays
 * in the map until removeRouteSelector is called.
 */
package app.instant;

import android.text.TextUtils;

import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.internal.Request;
import com.nearme.network.util.LogUtility;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.internal.Util;

public class RouteRegistry {
    /**
     * Keyed through Request's equals and hashCode and guarded by synchronizing on the map itself.
     */
    private static Map<Request, RouteRegistry> cache = new HashMap<>();
    private static HttpDnsManager dnsManager = HttpDnsManager.getInstance();
    private List<IpInfoLocal> mIpAddressList = new ArrayList<>();
    private IpInfoLocal currentIp;
    private int mNextProxyIndex = 0;
    private Request mRequest;

    private RouteRegistry(Request request) {
        mRequest = request;
        initCandidates();
    }

    /**
     * Creation, including the DNS lookup, happens while the map lock is held, so concurrent
     * callers for one request share a single entry.
     */
    public static RouteRegistry forRequest(Request request) {
        if (request == null) {
            return null;
        }
        synchronized (cache) {
            RouteRegistry selector = cache.get(request);
            if (selector == null) {
                selector = new RouteRegistry(request);
                cache.put(request, selector);
            }
            return selector;
        }
    }

    public static void removeRouteSelector(Request request) {
        if (request == null) {
            return;
        }
        synchronized (cache) {
            if (cache.containsKey(request)) {
                cache.remove(request);
            }
        }
    }

    /**
     * When the host is already an IP literal, or parsing or lookup throws, the list stays empty.
     * nextRoute then returns null at once and canHandleUrl returns false.
     */
    private void initCandidates() {

        try {
            URL url = new URL(mRequest.getUrl());

            String host = url.getHost();
            if (Util.verifyAsIpAddress(host)) {
                return;
            }
            List<IpInfoLocal> list = dnsManager.lookup(host);

            LogUtility.info("httpdns", "RouteSelector init, host: " + host + ", addresses: " + list);


            if (list != null) {
                // Only the first IP with the mapped idc moves to the front; the rest keep lookup
                // order. Example: for [A(idc x), B(idc y)] with mapped idc y, the order becomes
                // [B, A].
                String mappedIdc = GatewayCommandHandler.getInstance().getCachedIdc(url.getHost());

                if (!TextUtils.isEmpty(mappedIdc)) {

                    IpInfoLocal prev = null;

                    for (IpInfoLocal each : list) {
                        if (mappedIdc.equals(each.idc)) {
                            prev = each;
                            break;
                        }
                    }
                    if (prev != null) {
                        list.remove(prev);
                        mIpAddressList.add(prev);
                        mIpAddressList.addAll(list);
                    } else {
                        mIpAddressList.addAll(list);
                    }
                } else {
                    mIpAddressList.addAll(list);
                }


            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }


    }

    /**
     * currentIp is overwritten even with null once the list is exhausted, so getCurrentIp then
     * returns null.
     */
    public HttpDnsRoute nextRoute() {

        IpInfoLocal next = takeNextIp();
        currentIp = next;

        HttpDnsRoute route = next != null ? new HttpDnsRoute(next) : null;

        return route;
    }

    public IpInfoLocal getCurrentIp() {
        return currentIp;
    }

    private boolean hasNext() {
        return mNextProxyIndex < mIpAddressList.size();
    }

    private IpInfoLocal takeNextIp() {
        IpInfoLocal vip = null;
        if (hasNext()) {
            vip = mIpAddressList.get(mNextProxyIndex++);
        }
        return vip;
    }

    public boolean canHandleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtility.warn("network", "RouteSelector can not handle url : " + url);
            return false;
        }
        String host = "";
        try {
            URL u = new URL(url);
            host = u.getHost();
        } catch (MalformedURLException e) {
            LogUtility.warn("network", "RouteSelector can not handle Malformed url : " + url);
            return false;
        }

        if (TextUtils.isEmpty(host)) {
            LogUtility.warn("network", "RouteSelector can not find host for url : " + url);
            return false;
        }
        if (mIpAddressList.isEmpty()) {
            LogUtility.warn("network", "RouteSelector mIpInfos is empty for url : " + url);
            return false;
        }

        if (!Util.verifyAsIpAddress(host)) {
            return host.equals(mIpAddressList.get(0).domain);
        }

        for (IpInfoLocal ipInfo : mIpAddressList) {
            if (host.equals(ipInfo.ip)) {
                return true;
            }
        }

        return false;

    }

}
