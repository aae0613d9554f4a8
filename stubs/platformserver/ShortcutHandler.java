/*
 * Part of the platform server stand-in: the shortcuts. /jits/auth/createIcon?pkgName=&apiKey=
 * &token= answers whether a shortcut to the game may be made: true for a folder game and the
 * signed-in user of the token (the folder names no api keys, so the key is not checked), an
 * unknown token refused. /aegis/shortcut/query answers the package's shortcut strategy, the
 * folder's games/<package>/shortcut.json (an AddShortcutRsp); a package with none has no strategy
 * (data not found), which the client takes for its cached one being gone.
 */
package platformserver;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.base.ResponseCode;
import com.heytap.instant.game.web.proto.shortcut.AddShortcutReq;
import com.heytap.instant.game.web.proto.shortcut.AddShortcutRsp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class ShortcutHandler implements HttpHandler {

    private final PlatformServer server;

    ShortcutHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().endsWith("/createIcon")) {
            Map<String, String> query = PlatformServer.query(exchange);
            if (server.users.byToken(query.get("token")) == null) {
                Proto.answer(exchange, Response.fail(ResponseCode.TOKEN_INVALID));
            } else {
                Proto.answer(exchange, Response.success(FolderGames.find(server.getFolder(), query.getOrDefault("pkgName", "")) != null));
            }
            return;
        }
        String pkg = (String) Proto.get(Proto.read(exchange, AddShortcutReq.class), "pkgName");
        File strategy = new File(server.getFolder(), "games/" + pkg + "/shortcut.json");
        if (pkg == null || !strategy.isFile()) {
            Proto.answer(exchange, com.heytap.instant.game.web.proto.common.ResponseCode.DATA_NOT_EXISTS, null);
            return;
        }
        AddShortcutRsp rsp = PlatformServer.json(strategy, AddShortcutRsp.class);
        rsp.setPkgName(pkg);
        Proto.success(exchange, rsp);
    }
}
