/*
 * Part of the platform server stand-in: the ad shield strategy, /union/strategy/instant/control/req
 * (protobuf ControlRequest / ControlResponse, the Wire adapters the ad SDK reads). A game of the
 * folder is given a day's strategy that shields no kind of ad, so its splash and exit ads are
 * asked for (and the no-fill ad stand-in answers them); another package gets no strategy.
 */
package platformserver;

import com.ixtavio.mobad.shield.strategy.proto.BlockAdConfig;
import com.ixtavio.mobad.shield.strategy.proto.BlockConfig;
import com.ixtavio.mobad.shield.strategy.proto.ControlRequest;
import com.ixtavio.mobad.shield.strategy.proto.ControlResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class AdStrategyHandler implements HttpHandler {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final PlatformServer server;

    AdStrategyHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ControlRequest request = ControlRequest.ADAPTER.decode(PlatformServer.body(exchange));
        ControlResponse.Builder answer = new ControlResponse.Builder()
                .deadLineTime(System.currentTimeMillis() + DAY_MS);
        if (FolderGames.find(server.getFolder(), request.packageName) == null) {
            answer.code(1).msg("no strategy for " + request.packageName);
        } else {
            BlockConfig none = new BlockConfig.Builder().newUserShield(0L).firstLoginShield(0L).build();
            answer.code(0).shieldType(new BlockAdConfig.Builder().splashConfig(none).nativeConfig(none)
                    .interstitialConfig(none).bannerConfig(none).rewardVideoConfig(none).gameBoxConfig(none)
                    .build());
        }
        PlatformServer.answer(exchange, 200, "application/x-protobuf", ControlResponse.ADAPTER.encode(answer.build()));
    }
}
