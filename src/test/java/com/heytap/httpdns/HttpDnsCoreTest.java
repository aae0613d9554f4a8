/*
 * Starts a loopback JDK HttpServer whose white-list path names one host and whose list path
 * answers three address lines for that host. The DNS code is pointed at this server through a
 * system property. A HeyCenter is wired with id and request services, the core as DnsResolver and
 * the IP switcher's interceptors, and lookups go through NearXDnsResolver. The test polls until
 * the background white list arrives. It then checks which lines survive, caching within the TTL, a
 * refetch after an expired entry, and that hosts off the list or forced local never reach the
 * server. listRequests counts server hits, which tells cache answers from fetches.
 */
package com.heytap.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.instant.DnsResolver;
import app.instant.IdProvider;
import com.heytap.common.LogLevel;
import com.heytap.common.Logger2;
import com.heytap.common.iinterface.IRequestHandler;
import com.heytap.common.manager.DeviceIdManager;
import com.heytap.common.util.TimeUtil;
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.httpdns.env.DeviceConfig;
import com.heytap.httpdns.env.EnvironmentVariant;
import com.heytap.httpdns.webkit.extension.api.DnsInfo2;
import com.heytap.httpdns.webkit.extension.api.NearXDnsResolver;
import com.heytap.ipswitcher.IpSwitcher;
import com.heytap.nearx.tap.HttpRequestExecutor;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * HTTP DNS through the center's lookup chain, against a DNS server stand-in on 127.0.0.1 that
 * white-lists one host and answers its address list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpDnsCoreTest {
    /**
     * Both the one white-listed name and the only host the list path answers for.
     */
    private static final String HOST = "svc.example.test";

    private HttpServer server;
    /**
     * Atomic because the server's handler thread increments it while the test thread reads it.
     */
    private final AtomicInteger listRequests = new AtomicInteger();
    /**
     * Kept so the test can overwrite the cached entry and set the force-local flag on the same
     * stores the core was given.
     */
    private HttpDnsDao dao;
    private SharedPreferences preferences;
    private NearXDnsResolver resolver;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dns/white_list", exchange -> answer(exchange, 200, HOST));
        server.createContext("/dns/list", exchange -> {
            listRequests.incrementAndGet();
            String query = exchange.getRequestURI().getQuery();
            // Only a query containing host=svc.example.test gets addresses; any other query gets a
            // 404 with an empty body.
            if (query != null && query.contains("host=" + HOST)) {
                // Three lines: a valid IP with TTL 60 and an extra field, a non-IP, and an IP with
                // TTL 0. The test expects only the first to survive.
                answer(exchange, 200, "127.0.0.2,60,unit-a\nnot-an-ip,60\n127.0.0.4,0");
            } else {
                answer(exchange, 404, "");
            }
        });
        server.start();
        // Set before the core is built and initialized; tearDown clears it so later tests in the
        // process don't see this port.
        System.setProperty("httpdns.server.url", "http://127.0.0.1:" + server.getAddress().getPort());

        Context context = RuntimeEnvironment.getApplication();
        Logger2 logger = new Logger2(LogLevel.LEVEL_DEBUG);
        HeyCenter center = new HeyCenter(context, logger);
        // addService is called on the class, not on the center instance, and both services are
        // registered before the core is built.
        HeyCenter.addService(IdProvider.class, new DeviceIdManager(context, logger));
        HeyCenter.addService(IRequestHandler.class, new HttpRequestExecutor());
        preferences = context.getSharedPreferences("httpdns_test", Context.MODE_PRIVATE);
        // The same DAO instance goes to the core, so the test's later saveIpList writes into the
        // store the core answers from.
        dao = HttpDnsDao.Companion.getInstance(context, logger, null, "_test");
        HttpDnsCore core = new HttpDnsCore(center, new EnvironmentVariant(ApiEnv.RELEASE, "CN"),
                new DeviceConfig(true, "CN", "device-1", true, true), new AllnetDnsConfig(false, ""),
                dao, preferences, null, null);
        // Initialized before it is registered as the center's DnsResolver and before the resolver
        // is built over the center.
        core.initialize();
        center.regComponent(DnsResolver.class, core);
        // The IP switcher's strategy step runs first and orders what HTTP DNS answered.
        IpSwitcher.Companion.create().registerInterceptors(center);
        resolver = new NearXDnsResolver(center);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("httpdns.server.url");
    }

    @Test
    public void whiteListedHostIsResolvedFromServerAndCachedUntilItsTtl() throws Exception {
        // The white list arrives in the background; until then the host goes to local DNS.
        List<DnsInfo2> answer = Collections.emptyList();
        // Up to 50 rounds of 100 ms; each lookup made before the white list arrives comes back
        // empty.
        for (int i = 0; i < 50 && answer.isEmpty(); i++) {
            Thread.sleep(100);
            answer = resolver.lookup(HOST);
        }
        // Lines without a valid ip or a positive ttl are dropped.
        assertEquals(1, answer.size());
        assertEquals("127.0.0.2", answer.get(0).getIp());
        // A single list fetch so far, so the lookups made before the white list arrived did not
        // reach the list path.
        assertEquals(1, listRequests.get());

        // Within the ttl the DAO answers.
        assertEquals("127.0.0.2", resolver.lookup(HOST).get(0).getIp());
        // The count is unchanged, so this answer came from the DAO.
        assertEquals(1, listRequests.get());

        // An expired entry is not served: the server is asked again.
        dao.saveIpList(HOST, "", Collections.singletonList(
                HttpDnsDao.Companion.newIpInfo(HOST, "", "127.0.0.3", 1, "", TimeUtil.currentTimeMillis() - 1)));
        assertEquals("127.0.0.2", resolver.lookup(HOST).get(0).getIp());
        assertEquals(2, listRequests.get());

        // Hosts off the white list, and hosts forced to local DNS, never reach the DNS server.
        assertTrue(resolver.lookup("other.example.test").isEmpty());
        // commit writes synchronously, so the next lookup already sees the per-host flag.
        preferences.edit().putBoolean("gslb_force_local_dns_" + HOST, true).commit();
        assertTrue(resolver.lookup(HOST).isEmpty());
        // Neither of the two lookups above added a fetch.
        assertEquals(2, listRequests.get());
    }

    /**
     * An empty body is sent with length -1, which the JDK server treats as no response body.
     * Closing the stream ends the exchange.
     */
    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
