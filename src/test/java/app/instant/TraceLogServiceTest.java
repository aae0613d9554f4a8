/*
 * Runs the trace log service against a local HTTP server with config, upload and done endpoints.
 * One info line is logged, and then an upload is requested twice. The config endpoint first names
 * another package and then this one, and only the second request may produce an upload. The upload
 * handler unzips the first entry of the request body and records it after the query string.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nearme.common.util.AppContextHolder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The trace log: lines are written to files, and sent when the trace server asks for this package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TraceLogServiceTest {

    @Test
    public void logsGoToTheTraceServerOnlyWhenItAsksForThisPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LinkedBlockingQueue<String> asked = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<String> uploaded = new LinkedBlockingQueue<>();
        // A one-element array lets the handler lambda read a value the test changes later, since a
        // captured local must be effectively final.
        String[] tracePkg = {"other.app.track"};
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/usertrace/config", exchange -> {
            asked.add(exchange.getRequestURI().getQuery());
            // The config answer carries trace id 9, a window from 0 to a minute from now, force 1
            // and the package it asks for.
            answer(exchange, "{\"traceId\":9,\"beginTime\":0,\"endTime\":" + (System.currentTimeMillis() + 60000)
                    + ",\"force\":1,\"tracePkg\":\"" + tracePkg[0] + "\"}");
        });
        server.createContext("/usertrace/upload", exchange -> {
            try (ZipInputStream zip = new ZipInputStream(exchange.getRequestBody())) {
                // getNextEntry places the stream at the first zip entry, and transferTo then reads
                // until that entry ends.
                zip.getNextEntry();
                ByteArrayOutputStream lines = new ByteArrayOutputStream();
                zip.transferTo(lines);
                uploaded.add(exchange.getRequestURI().getQuery() + " " + lines.toString(StandardCharsets.UTF_8));
            }
            answer(exchange, "{}");
        });
        server.createContext("/usertrace/done", exchange -> answer(exchange, "{}"));
        server.start();
        try {
            // Set before init, pointing the service at the local server's port.
            System.setProperty("usertrace.upload.url", "http://localhost:" + server.getAddress().getPort());
            AppContextHolder.init(app);
            TraceLogService.init(app);
            TraceLogService.Companion.enableDebug(true);
            TraceLogService.logInfo("Pay", "order 42 paid");

            // the server asks for another package's logs: nothing is sent
            TraceLogService.requestUpload();
            assertTrue(asked.poll(10, TimeUnit.SECONDS).contains("pkg=" + app.getPackageName() + ".track"));
            // A second without an upload is the check that the mismatched package stopped the
            // send.
            assertNull(uploaded.poll(1, TimeUnit.SECONDS));

            // asked for this package, the day's log file goes out under the trace id
            tracePkg[0] = app.getPackageName() + ".track";
            TraceLogService.requestUpload();
            String upload = uploaded.poll(10, TimeUnit.SECONDS);
            // The recorded string is the query, a space and then the file text, so it starts with
            // the trace id and business name and ends with the logged line.
            assertTrue(upload, upload.startsWith("traceId=9&business=log_record "));
            assertTrue(upload, upload.endsWith(" I/Pay: order 42 paid\n"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Sending the byte length before writing fixes the response size, and closing the body stream
     * in try-with-resources completes the exchange.
     */
    private static void answer(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
