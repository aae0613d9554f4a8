/*
 * Checks both routes an event can take from the adapter. With an app callback, the event and its
 * params go straight to that callback. With no callback and the track SDK started, twenty events
 * reach a local HTTP server in one upload. The server records the accessId header and the request
 * body, separated by a space.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.common.LogLevel;
import com.heytap.common.Logger2;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** TrackAdapter picks the app's callback first, then the started track SDK, which uploads events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackAdapterTest {

    @Test
    public void eventsGoToTheCallbackElseThroughTheTrackSdkToItsServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger2 logger = new Logger2(LogLevel.LEVEL_VERBOSE);

        // an app callback gets the event with the collected params
        List<String> heard = new ArrayList<>();
        // The callback receives type, category, event and params, joined here by spaces to match
        // the expected string.
        TrackAdapter.Companion.create(app, (context, type, category, event, params) ->
                heard.add(type + " " + category + " " + event + " " + params), logger)
                .addParam("host", "example.com").addParam("skipped", null).track(7, "10000", "dns_query");
        // The param with a null value is left out, so only host=example.com reaches the callback.
        assertEquals(List.of("7 10000 dns_query {host=example.com}"), heard);

        // once the track SDK is started, events are batched to the track server
        LinkedBlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Each upload is recorded as the accessId header value, a space, then the raw JSON body.
        server.createContext("/track/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                bodies.add(exchange.getRequestHeaders().getFirst("accessId") + " "
                        + out.toString(StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // Set before TrackApi.init so the SDK's uploads go to the local server.
            System.setProperty("TRACK_HOST", "http://localhost:" + server.getAddress().getPort());
            com.oplus.nearx.track.TrackApi.init(app, new com.oplus.nearx.track.TrackApi.Config.Builder("user1").build());
            // Credentials for app id 3001; id1 is expected back as the accessId header.
            com.oplus.nearx.track.TrackApi.getInstance(3001).setCredentials(new com.oplus.nearx.track.TrackApi.Credentials.Builder("id1", "token1").build());
            for (int i = 0; i < 20; i++) {
                // A null callback sends each event through the SDK instance for app id 3001, with
                // its loop index as param n.
                TrackAdapter.Companion.create(app, null, logger).addParam("n", String.valueOf(i))
                        .track(3001, "10000", "dns_query");
            }
            String body = bodies.poll(10, TimeUnit.SECONDS);
            assertTrue(body.startsWith("id1 "));
            // substring(4) drops "id1 ", the three-character id and its space, which leaves the
            // JSON body.
            JSONObject upload = new JSONObject(body.substring(4));
            assertEquals(3001, upload.getInt("appId"));
            // All twenty events must arrive in the first body polled, with the last one at index
            // 19 carrying n = "19".
            assertEquals(20, upload.getJSONArray("events").length());
            JSONObject last = upload.getJSONArray("events").getJSONObject(19);
            assertEquals("dns_query", last.getString("event"));
            assertEquals("19", last.getJSONObject("params").getString("n"));
        } finally {
            server.stop(0);
        }
    }
}
