/*
 * Part of the platform server stand-in: the engine's ad config,
 * /gamelist/common/config/engine/getAdConfig. Every origin gets the folder's ad_config.json
 * (adTypeCode: the ad type filtered, "0" all; forBiddenOpenAd: whether the splash ad is); with no
 * such file there is none (data not found), and no ad is filtered.
 */
package platformserver;

import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.config.AdConfigReq;
import com.heytap.instant.game.web.proto.config.EnginerAdConfigDto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

class AdConfigHandler implements HttpHandler {

    private final PlatformServer server;

    AdConfigHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Proto.read(exchange, AdConfigReq.class);
        File config = new File(server.getFolder(), "ad_config.json");
        if (!config.isFile()) {
            Proto.answer(exchange, ResponseCode.DATA_NOT_EXISTS, null);
            return;
        }
        Proto.success(exchange, PlatformServer.json(config, EnginerAdConfigDto.class));
    }
}
