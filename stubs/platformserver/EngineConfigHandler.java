/*
 * Stand-in of the platform's engine config (part of PlatformServer, which is not rebuilt): answers
 * GET /instant-game-platform/config/v1 with an EnginerConfig whose cfgJson is the text of
 * engine_config.json beside the games (white lists, performance, voice ... as EngineConfigManager
 * parses them), read on every request.
 */
package platformserver;

import com.heytap.game.instant.platform.proto.common.EnginerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class EngineConfigHandler implements HttpHandler {

    private final PlatformServer server;

    EngineConfigHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(server.getFolder(), "engine_config.json");
        if (!file.isFile()) {
            PlatformServer.answer(exchange, 404, null, new byte[0]);
            return;
        }
        Proto.answer(exchange, Proto.set(new EnginerConfig(), "cfgJson",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
    }
}
