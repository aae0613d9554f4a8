/*
 * Runs real calls against a loopback JDK server with /ok, which answers 200 "ok", and /moved,
 * which answers 302 to /ok. The calls go through the wrapped OkHttpClient with redirects off.
 * CallStatListener's phase methods are called by hand around each call. helper builds an
 * HttpStatHelper whose callback appends "name:result" to events and the map to params, so the test
 * reads reported events in order. The cases are a full success, a redirect, a failed QUIC connect
 * and statistics turned off.
 */
package com.heytap.nearx.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.heytap.common.LogLevel;
import com.heytap.common.Logger2;
import com.heytap.nearx.okhttp3.Call;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.okhttp3.Protocol;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.Response;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.nearx.taphttp.statitics.HttpStatConfig;
import com.heytap.nearx.taphttp.statitics.HttpStatHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The phases of calls to a server on 127.0.0.1, recorded by CallStatListener into the call's stat
 * and reported through HttpStatHelper's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallStatListenerTest {
    /**
     * Filled in pairs by the same callback, so events and params share indexes.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Map<String, String>> params = new ArrayList<>();
    private HttpServer server;
    private HeyCenter center;
    private OkHttpClient client;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            // The declared length 2 matches the two bytes of "ok".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "/ok");
            // A length of -1 sends no body; the Location is relative to the server.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        center = new HeyCenter(context, new Logger2(LogLevel.LEVEL_DEBUG));
        // Redirects are off, so a call to /moved returns the 302 itself instead of following it to
        // /ok.
        client = new OkHttpClient(new okhttp3.OkHttpClient.Builder().followRedirects(false).build());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void callsAreTimedAndReportedWhenTheirHeadersOrFailureEndThem() throws Exception {
        CallStatListener listener = new CallStatListener(helper(true));
        InetSocketAddress address = server.getAddress();

        Call call = newCall("/ok");
        listener.callStart(call);
        // With statistics on, callStart attaches a stat to the call.
        assertNotNull(call.callStat());
        listener.setDomain(call, "127.0.0.1");
        listener.dnsEnd(call, "127.0.0.1", Collections.singletonList(InetAddress.getLoopbackAddress()));
        listener.connectStart(call, address, Proxy.NO_PROXY);
        // One connect start and end pair, which later shows as a single connect time in the stat.
        listener.connectEnd(call, address, Proxy.NO_PROXY, Protocol.HTTP_1_1);
        Response response = call.execute();
        // A 200 ends the call: one http_call:success event, with response_code "200" in its map.
        listener.responseEnd(call, response);
        assertEquals(Collections.singletonList("http_call:success"), events);
        assertEquals("200", params.get(0).get("response_code"));
        assertEquals(1, call.callStat().getHttpStat().getConnectTimes().size());
        // The body's end is reported separately, as the second event.
        listener.onResponseBodyStop(call);
        assertEquals("http_body:success", events.get(1));

        // A redirect does not end the call: nothing is reported for it.
        Call moved = newCall("/moved");
        listener.callStart(moved);
        // A 302 is not the end of the call, so the event count stays at 2.
        listener.responseEnd(moved, moved.execute());
        assertEquals(2, events.size());

        // A failed QUIC connect: the call and its body are reported as failed on the QUIC channel.
        CallStatListener failing = new CallStatListener(helper(true));
        Call failed = newCall("/ok");
        failing.callStart(failed);
        ConnectException refused = new ConnectException("refused");
        // The QUIC connect fails before the call does; callFailed then reports http_call:fail
        // followed by quic_body:fail.
        failing.connectFailed(failed, address, Proxy.NO_PROXY, Protocol.QUIC, refused);
        failing.callFailed(failed, refused);
        assertEquals("http_call:fail", events.get(2));
        assertEquals("quic_body:fail", events.get(3));
        // The map at index 3 belongs to quic_body:fail; its error is the exception's toString,
        // "java.net.ConnectException: refused".
        assertEquals(refused.toString(), params.get(3).get("error"));
        assertTrue(params.get(3).get("quic_error").contains("refused"));

        // With statistics off no stat is attached and nothing is reported.
        Call unsampled = newCall("/ok");
        // With statistics off, callStart attaches no stat.
        new CallStatListener(helper(false)).callStart(unsampled);
        assertNull(unsampled.callStat());
        // No event was added for the unsampled call.
        assertEquals(4, events.size());
    }

    /**
     * Each helper built here shares the test's lists and a preferences file named
     * "call_stat_test".
     */
    private HttpStatHelper helper(boolean enable) {
        HttpStatConfig config = new HttpStatConfig(enable, (context, eventType, name, result, map) -> {
            events.add(name + ":" + result);
            params.add(map);
        }, 1);
        return new HttpStatHelper(center, config,
                RuntimeEnvironment.getApplication().getSharedPreferences("call_stat_test", Context.MODE_PRIVATE));
    }

    private Call newCall(String path) {
        // The URL is built from the server's chosen port on 127.0.0.1.
        InetSocketAddress address = server.getAddress();
        return client.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + address.getPort() + path).build());
    }
}
