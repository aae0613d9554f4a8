/*
 * Stand-in of the log server (LogClient, the qglog.upload.url setting): a user's log report,
 * POST /qglog/upload with its business, tag, time span and ids in the query and the days' log
 * files zipped as the body, is printed and kept, one zip a report, under received/qglog/ in its
 * folder, as the statistics uploads are kept.
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

class LogUploadHandler implements HttpHandler {
    private final PlatformServer server;
    private final AtomicInteger reports = new AtomicInteger();

    LogUploadHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            PlatformServer.answer(exchange, 404, null, new byte[0]);
            return;
        }
        byte[] report = PlatformServer.body(exchange);
        File folder = new File(server.getFolder(), "received/qglog");
        folder.mkdirs();
        Files.write(new File(folder, "report_" + reports.incrementAndGet() + ".zip").toPath(), report);
        System.out.println("platform server: qglog " + exchange.getRequestURI().getRawQuery() + " (" + report.length + " bytes)");
        PlatformServer.answer(exchange, 200, null, new byte[0]);
    }
}
