/*
 * Builds the DNS service asynchronously. init creates a HeyCenter from the context and config on
 * the HeyCenter IO pool, and on success wraps it in a new DnsService. That service's resolve
 * passes each host lookup to a NearXDnsResolver built on the same center. The constructor is
 * private, so init's callback is the only place instances come from.
 */
package com.heytap.httpdns.webkit.extension.api;

import app.instant.CenterFactory;

import android.content.Context;

import com.heytap.nearx.taphttp.core.HeyCenter;

import java.net.UnknownHostException;
import java.util.List;

public class DnsService {

    private final HeyCenter center;

    private final DnsResolver hostResolver;
    private final DnsFeature cacheResolver;
    private final DnsLogger remoteResolver;
    private final DnsCache probeResolver;

    private DnsService(HeyCenter center) {
        this.center = center;

        this.hostResolver = new NearXDnsResolver(center);
        this.cacheResolver = new DnsFeatureImpl(center);
        this.remoteResolver = new DnsLoggerImpl(center);
        this.probeResolver = new DnsCacheImpl(center);
    }

    public List<DnsInfo2> resolve(String host) throws UnknownHostException {
        return hostResolver.lookup(host);
    }

    /**
     * The callback runs on the IO pool thread, not the caller's thread. It receives either the
     * service with an empty message, or null with "init failed".
     */
    public static void init(final Context context, final HttpDnsConfig config, final InitCallback callback) {
        HeyCenter.Companion.getIOExcPool().execute(new Runnable() {
            @Override
            public void run() {
                HeyCenter center = CenterFactory.INSTANCE.createCenter(context, config);

                if (center != null) {
                    DnsService service = new DnsService(center);
                    callback.onInit(true, service, "");
                } else {
                    callback.onInit(false, null, "init failed");
                }
            }
        });
    }
}
