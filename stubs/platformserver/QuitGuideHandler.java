/*
 * Part of the platform server stand-in: the quit guide. /gamelist/quit/guide/query answers one
 * game card listing the folder's other games (at most the size asked for);
 * /gamelist/quit/guide/recommend/force answers whether the guide is pushed for the package, which
 * it is while the folder holds other games to recommend.
 */
package platformserver;

import com.heytap.instant.game.web.proto.card.GameCardDto;
import com.heytap.instant.game.web.proto.card.GameDto;
import com.heytap.instant.game.web.proto.card.PageDto;
import com.heytap.instant.game.web.proto.gamelist.req.ForceRecommendReq;
import com.heytap.instant.game.web.proto.gamelist.rsp.ForceRecommendRsp;
import com.heytap.instant.game.web.proto.quitguide.QuitGuideReq;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class QuitGuideHandler implements HttpHandler {

    private final PlatformServer server;

    QuitGuideHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().endsWith("/recommend/force")) {
            ForceRecommendReq request = Proto.read(exchange, ForceRecommendReq.class);
            ForceRecommendRsp answer = new ForceRecommendRsp();
            Proto.set(answer, "pkgName", request.getPkgName());
            Proto.set(answer, "result", !otherGames(request.getPkgName(), 0).isEmpty());
            Proto.answer(exchange, answer);
            return;
        }
        QuitGuideReq request = Proto.read(exchange, QuitGuideReq.class);
        GameCardDto card = new GameCardDto();
        Proto.set(card, "games", otherGames((String) Proto.get(request, "pkgName"),
                (Integer) Proto.get(request, "size")));
        PageDto<Object> page = new PageDto<>();
        page.setCardDtos(Collections.singletonList(card));
        Proto.success(exchange, page);
    }

    /** The folder's games but pkg, at most size of them (no limit for 0). */
    private List<GameDto> otherGames(String pkg, int size) {
        List<GameDto> games = new ArrayList<>();
        for (FolderGames game : FolderGames.list(server.getFolder())) {
            if (!game.pkg.equals(pkg) && (size <= 0 || games.size() < size)) {
                games.add(game.toDto(server));
            }
        }
        return games;
    }
}
