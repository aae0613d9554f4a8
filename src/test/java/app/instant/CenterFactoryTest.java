/*
 * Starts a local JDK HttpServer serving a white list and a DNS list, points DnsService at it
 * through a system property, and checks that the service from DnsService.init resolves the
 * white-listed host to the listed address. It also checks that the list request carries the
 * GSLB-OKHTTP and Client-Id headers, and that a null config yields a failure callback and no
 * service. setUp and tearDown start and stop the server and set and clear the property around each
 * test.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.heytap.httpdns.webkit.extension.api.DnsInfo2;
import com.heytap.httpdns.webkit.extension.api.DnsService;
import com.heytap.httpdns.webkit.extension.api.HttpDnsConfig;
import com.heytap.httpdns.webkit.extension.util.DnsEnv;
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A DnsService from DnsService.init: the center CenterFactory builds from a config resolves a host
 * through its chain, asking a DNS server stand-in on 127.0.0.1 with the stack's own client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CenterFactoryTest {
    /**
     * The host the white-list endpoint returns, so resolving it goes to the DNS list endpoint.
     */
    private static final String HOST = "center.example.test";

    private HttpServer server;
    /**
     * Concurrent map because the server's handler thread writes it while the test thread reads it.
     */
    private final Map<String, String> listHeaders = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dns/white_list", exchange -> answer(exchange, HOST));
        server.createContext("/dns/list", exchange -> {
            // String.valueOf turns a missing header into the text "null", which the client-id
            // check below rejects.
            listHeaders.put("gslb", String.valueOf(exchange.getRequestHeaders().getFirst("GSLB-OKHTTP")));
            listHeaders.put("client", String.valueOf(exchange.getRequestHeaders().getFirst("Client-Id")));
            // Every list request gets this same body, which the test expects to resolve to
            // 127.0.0.5.
            answer(exchange, "127.0.0.5,60");
        });
        server.start();
        // Set before init so the service uses this base URL; cleared in tearDown so later tests do
        // not inherit it.
        System.setProperty("httpdns.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("httpdns.server.url");
    }

    @Test
    public void initGivesServiceResolvingThroughTheServerOrReportsFailure() throws Exception {
        HttpDnsConfig config = new HttpDnsConfig.Builder()
                .setEnv(DnsEnv.RELEASE)
                .setLogLevel(DnsLogLevel.LEVEL_DEBUG)
                .build();
        DnsService service = init(config, true, "");

        // The white list arrives in the background; until then the host is left to local DNS.
        List<DnsInfo2> answer = Collections.emptyList();
        // Polls up to 50 times at 100 ms, about five seconds, because resolve returns an empty
        // list until the white list has loaded.
        for (int i = 0; i < 50 && answer.isEmpty(); i++) {
            Thread.sleep(100);
            answer = service.resolve(HOST);
        }
        assertEquals(1, answer.size());
        assertEquals("127.0.0.5", answer.get(0).getIp());
        // The center's header handler and client id reach the DNS server.
        assertEquals(SdkVersion.INSTANCE.version(), listHeaders.get("gslb"));
        assertFalse(listHeaders.get("client").isEmpty() || "null".equals(listHeaders.get("client")));

        // Without a config no center is made, and the callback says so.
        assertNull(init(null, false, "init failed"));
    }

    /**
     * Wraps the callback-based DnsService.init: the expected flag and message are asserted inside
     * the callback, the service is stored in a one-element array because a lambda cannot assign a
     * local, and the test waits up to 10 s on a latch. If an assertion in the callback throws,
     * countDown is skipped and the await fails instead.
     */
    private static DnsService init(HttpDnsConfig config, boolean success, String message) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        DnsService[] service = new DnsService[1];
        DnsService.init(RuntimeEnvironment.getApplication(), config, (ok, result, msg) -> {
            assertEquals(success, ok);
            assertEquals(message, msg);
            service[0] = result;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return service[0];
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The content length is sent as the byte count before the body is written.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
