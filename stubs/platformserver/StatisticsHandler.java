/*
 * Stand-in of the statistics and track servers: the event batches posted to
 * /statistics/upload and /track/upload are printed and kept, one file a batch, under
 * received/statistics/ and received/track/ in its folder.
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

class StatisticsHandler implements HttpHandler {
    private final PlatformServer server;
    private final AtomicInteger batches = new AtomicInteger();

    StatisticsHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod()) || !path.endsWith("/upload")) {
            PlatformServer.answer(exchange, 404, null, new byte[0]);
            return;
        }
        byte[] batch = PlatformServer.body(exchange);
        String kind = path.substring(1, path.indexOf('/', 1));
        File folder = new File(server.getFolder(), "received/" + kind);
        folder.mkdirs();
        Files.write(new File(folder, "batch_" + batches.incrementAndGet() + ".json").toPath(), batch);
        System.out.println("platform server: " + kind + " " + new String(batch, StandardCharsets.UTF_8));
        PlatformServer.answer(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }
}
