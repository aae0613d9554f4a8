/*
 * Part of the platform server stand-in: the platform's daily config (ConfigTransaction, the
 * platform.config.url setting), GET /config/daily, the folder's daily_config.json as it is (a JSON
 * object of the keys ConfigTransaction applies: cfg.stg, update.strategy, self.update.interval,
 * allow.deeplink, offline.pkgs, dp.reject.list, performance.collector.rate, resource.filter),
 * read on every request; 404 when the folder has none.
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

class DailyConfigHandler implements HttpHandler {

    private final PlatformServer server;

    DailyConfigHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(server.getFolder(), "daily_config.json");
        if (!file.isFile()) {
            PlatformServer.answer(exchange, 404, null, new byte[0]);
            return;
        }
        PlatformServer.answer(exchange, 200, "application/json", Files.readAllBytes(file.toPath()));
    }
}
