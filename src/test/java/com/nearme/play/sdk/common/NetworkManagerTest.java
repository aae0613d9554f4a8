/*
 * Sends requests through NetworkManager to an in-process HTTP server. A test Application registers
 * the transaction and scheduler components, which the request path looks up by name. The server
 * redirects /old to /echo and otherwise answers with a protostuff Echo of the URI and headers it
 * received, so the test can read back what the client sent. Result turns the asynchronous
 * callbacks into futures the test thread waits on. The second request runs after the server stops,
 * to reach the failure path.
 */
package com.nearme.play.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.instant.Component2;
import app.instant.ComponentHost;
import app.instant.ProtoStuffSerializer;
import app.instant.SchedulerManager;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.internal.NetWorkError;
import com.nearme.network.request.GetRequest;
import com.nearme.network.request.Ignore;
import com.nearme.transaction.TransactionCallback;
import com.nearme.transaction.TransactionManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The play sdk's requests: NetworkManager → NetworkEngine → a transaction → the dispatcher →
 * OkHttpEngine, against a local server that answers in protostuff from what the request carried.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetworkManagerTest.HostApp.class)
public class NetworkManagerTest {

    /** Serves the "transaction" and "scheduler" components, as the app's own Application does. */
    public static class HostApp extends android.app.Application implements ComponentHost {
        /**
         * Keyed by each component's own name; registering a second component under the same name
         * replaces the first.
         */
        private final Map<String, Component2> components = new HashMap<>();

        @Override
        public void onCreate() {
            super.onCreate();
            // Registered in onCreate so both components exist before the test body sends any
            // request.
            register(new TransactionManager());
            register(new SchedulerManager());
        }

        @Override
        public void register(Component2 component) {
            components.put(component.getName(), component);
        }

        @Override
        public Component2 getComponent(String name) {
            return components.get(name);
        }
    }

    public static class Echo {
        /**
         * The server fills these from the incoming request, and the test reads them back after the
         * client parses the reply.
         */
        String path;
        String platCode;
        String traceId;
        String accept;
    }

    public static class EchoRequest extends GetRequest {
        /**
         * The test expects this field to go out as the query string, giving /echo?id=7.
         */
        int id = 7;
        /**
         * The test expects the marked field to stay out of the query, so only id appears.
         */
        @Ignore
        private final String url;

        EchoRequest(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public Class<?> getResultDtoClass() {
            // Makes the reply body parse as an Echo.
            return Echo.class;
        }
    }

    @Test
    public void requestsGoOutFollowRedirectsAndReportFailures() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Answers with a 302 pointing at /echo; a length of -1 sends no body.
            if (exchange.getRequestURI().getPath().equals("/old")) {
                exchange.getResponseHeaders().add("Location", "/echo");
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
            Echo echo = new Echo();
            // The URI's string form keeps the query, so the redirected request's parameters are
            // checked too.
            echo.path = exchange.getRequestURI().toString();
            echo.platCode = exchange.getRequestHeaders().getFirst("instPlatCode");
            echo.traceId = exchange.getRequestHeaders().getFirst("traceId");
            echo.accept = exchange.getRequestHeaders().getFirst("Accept");
            byte[] body = ProtoStuffSerializer.getInstance().serialize(echo);
            // Declares the exact body length before writing the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        // as the app's start does before any request
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        NetworkManager manager = NetworkManager.getInstance();
        // The two strings are expected back on each request as the instPlatCode and traceId
        // headers.
        manager.init(RuntimeEnvironment.getApplication(), "plat-9", "trace-1");

        // the answer of a redirected GET comes back parsed, with the query and the common headers
        Result<Echo> ok = new Result<>();
        manager.sendRequest(new EchoRequest(base + "/old"), ok);
        // Waits at most ten seconds; a failure callback completes this future exceptionally, so
        // get fails at once instead of timing out.
        Echo echo = ok.success.get(10, TimeUnit.SECONDS);
        assertEquals("/echo?id=7", echo.path);
        assertEquals("plat-9", echo.platCode);
        assertEquals("trace-1", echo.traceId);
        assertTrue(echo.accept.startsWith("application/x2-protostuff"));

        // with the server gone the caller gets a network error, code 201
        server.stop(0);
        Result<Echo> failed = new Result<>();
        manager.sendRequest(new EchoRequest(base + "/echo"), failed);
        assertEquals(Integer.valueOf(201), failed.failure.get(10, TimeUnit.SECONDS));
        assertTrue(failed.reason instanceof NetWorkError);
    }

    /**
     * Bridges the callback to the test thread. reason is volatile and written before failure
     * completes, so the test sees it once failure.get returns.
     */
    static class Result<T> implements TransactionCallback<T> {
        final CompletableFuture<T> success = new CompletableFuture<>();
        final CompletableFuture<Integer> failure = new CompletableFuture<>();
        volatile Object reason;

        @Override
        public void onTransactionSuccess(int type, int id, int code, T result) {
            success.complete(result);
        }

        @Override
        public void onTransactionFailed(int type, int id, int code, Object reason) {
            this.reason = reason;
            failure.complete(code);
            success.completeExceptionally(new AssertionError("failed: " + reason));
        }
    }
}
