/*
 * Serves a ten-byte package from an in-process HttpServer on the loopback address and downloads it
 * with FileDownloadTask over an AsyncHttpClient. Each DownloadListener callback is recorded as a
 * string in events. A second download, of a path the server does not know, must produce a failure
 * event carrying the 404. The download helper returns once a success or failure event is recorded,
 * or once its wait runs out.
 */
package app.instant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nearme.instant.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Game and core packages are fetched to a file by FileDownloadTask over the loopj client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileDownloadTaskTest {

    /**
     * Ten UTF-8 bytes; that length gives the "bytes 0-9/10" Content-Range and the "progress 10/10"
     * event expected below.
     */
    private static final byte[] PACKAGE = "rpk-bytes!".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Written by the listener and read by the assertions; cleared between the two downloads so
     * indexes start again at zero.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Builds the URL from the port the server actually bound, starts the task, then waits without
     * failing itself, leaving any timeout to the caller's assertions.
     */
    private void download(HttpServer server, File dest, String path) throws InterruptedException {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // "game" is passed as given; the first event shows it back as "start game".
        new FileDownloadTask(dest.getPath(), url, "game", new AsyncHttpClient(), new DownloadListener() {
            public void onDownloadStart(String fileName) { events.add("start " + fileName); }
            public void onDownloadProgress(long done, long total) { events.add("progress " + done + "/" + total); }
            public void onDownloadRetry(int retryCount) { events.add("retry"); }
            public void onDownloadSuccess(String filePath) { events.add("success " + filePath); }
            public void onDownloadFailure(int status, String message, Throwable e) { events.add("failure " + status + " " + message); }
        }).startDownload();
        // At most 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds,
        // stopping early at the first success or failure event.
        for (int i = 0; i < 500 && !events.stream().anyMatch(e -> e.startsWith("success") || e.startsWith("failure")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void packageIsSavedAndMissingOneFails() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /game.rpk is found: it gets a Content-Range header and a 200 with the exact length.
        // Any other path gets 404 with length -1, which tells HttpServer no body follows.
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/game.rpk");
            if (found) {
                exchange.getResponseHeaders().add("Content-Range", "bytes 0-9/" + PACKAGE.length);
            }
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PACKAGE.length : -1);
            exchange.getResponseBody().write(found ? PACKAGE : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            File dest = new File(tmp.getRoot(), "game.rpk");
            download(server, dest, "/game.rpk");
            // Only the first and last two events are fixed; the number of progress events in
            // between is not checked.
            assertEquals("start game", events.get(0));
            assertEquals("progress 10/10", events.get(events.size() - 2));
            assertEquals("success " + dest.getAbsolutePath(), events.get(events.size() - 1));
            assertArrayEquals(PACKAGE, Files.readAllBytes(dest.toPath()));

            events.clear();
            download(server, new File(tmp.getRoot(), "gone.rpk"), "/gone.rpk");
            // events.toString() is the assertion message, so a failure shows the whole callback
            // sequence; both the status and the message are 404.
            assertTrue(events.toString(), events.contains("failure 404 404"));
        } finally {
            // stop(0) closes the server at once instead of waiting for open exchanges.
            server.stop(0);
        }
    }
}
