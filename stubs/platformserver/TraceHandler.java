/*
 * Stand-in of the user-trace server: /usertrace/config asks every package it hears from for its
 * trace log of the last day (a new trace id each time), /usertrace/upload takes the zipped log
 * files of a trace, which it keeps under received/traces/ in its folder and prints, and /usertrace/done
 * closes the trace.
 */
package platformserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class TraceHandler implements HttpHandler {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final PlatformServer server;
    private final AtomicLong traceIds = new AtomicLong(System.currentTimeMillis() / 1000);

    TraceHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = PlatformServer.query(exchange);
        String traceId = query.getOrDefault("traceId", "");
        if (path.equals("/usertrace/config")) {
            long now = System.currentTimeMillis();
            UserTraceConfigDto config = new UserTraceConfigDto();
            config.setTraceId(traceIds.incrementAndGet());
            config.setImei(query.getOrDefault("imei", ""));
            config.setBeginTime(now - DAY);
            config.setEndTime(now + DAY);
            config.setForce(1);
            config.setTracePkg(query.getOrDefault("pkg", ""));
            System.out.println("platform server: trace " + config.getTraceId() + " asked of " + config.getTracePkg());
            PlatformServer.answer(exchange, 200, "application/json", new Gson().toJson(config).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/usertrace/upload") && !traceId.isEmpty()) {
            byte[] zip = PlatformServer.body(exchange);
            File folder = new File(server.getFolder(), "received/traces");
            folder.mkdirs();
            Files.write(new File(folder, "trace_" + traceId.replaceAll("\\W", "_") + ".zip").toPath(), zip);
            try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
                for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
                    System.out.println("platform server: trace " + traceId + " " + entry.getName() + ":\n"
                            + new String(entries.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            PlatformServer.answer(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/usertrace/done") && !traceId.isEmpty()) {
            System.out.println("platform server: trace " + traceId + " done");
            PlatformServer.answer(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else {
            PlatformServer.answer(exchange, 404, null, new byte[0]);
        }
    }
}
