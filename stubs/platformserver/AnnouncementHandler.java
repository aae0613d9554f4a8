/*
 * Part of the platform server stand-in: the game's announcement, /jits/popup/getPopup?pkgName=
 * &gameVersion=. A game of the folder announces the popup of its games/<package>/popup.json (the
 * popup as the client reads it, its type the one its code names: 1001 breakdown, 1002 refund,
 * 2001 subscribe, 1003 text), else nothing; any other game is announced as out of service (a
 * breakdown popup) with the folder's games to play instead.
 * /jits/popup/subscribe?pkgName=&appId=&token= books the token's user for a game: true for a game
 * of the folder (package and app id), false for any other; an unknown token is not signed in.
 */
package platformserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.heytap.instant.game.web.proto.card.GameDto;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.popup.BreakdownPopupRsp;
import com.heytap.instant.game.web.proto.popup.PopupRsp;
import com.heytap.instant.game.web.proto.popup.RefundPopupRsp;
import com.heytap.instant.game.web.proto.popup.SubscribePopupRsp;
import com.heytap.instant.game.web.proto.popup.TextPopupRsp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AnnouncementHandler implements HttpHandler {

    /** The popup types by their codes, as the client defaults them. */
    private static final Map<Integer, Class<? extends PopupRsp>> TYPES = Map.of(1001, BreakdownPopupRsp.class,
            1002, RefundPopupRsp.class, 2001, SubscribePopupRsp.class, 1003, TextPopupRsp.class);

    private final PlatformServer server;

    AnnouncementHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = PlatformServer.query(exchange);
        String pkg = query.getOrDefault("pkgName", "");
        if (exchange.getRequestURI().getPath().endsWith("/subscribe")) {
            if (server.users.byToken(query.get("token")) == null) {
                Proto.answer(exchange, ResponseCode.NOT_LOGIN, null);
                return;
            }
            FolderGames game = FolderGames.find(server.getFolder(), pkg);
            Proto.success(exchange, game != null && String.valueOf(game.appId).equals(query.get("appId")));
            return;
        }
        if (FolderGames.find(server.getFolder(), pkg) != null) {
            File file = new File(server.getFolder(), "games/" + pkg + "/popup.json");
            if (!file.isFile()) {
                Proto.success(exchange, null);
                return;
            }
            JsonObject popup = PlatformServer.json(file, JsonObject.class);
            int code = popup.has("code") ? popup.get("code").getAsInt() : 0;
            Proto.success(exchange, new Gson().fromJson(popup, TYPES.getOrDefault(code, PopupRsp.class)));
            return;
        }
        List<GameDto> games = new ArrayList<>();
        for (FolderGames game : FolderGames.list(server.getFolder())) {
            games.add(game.toDto(server));
        }
        BreakdownPopupRsp popup = new BreakdownPopupRsp();
        Proto.set(popup, "popupId", (long) (pkg.hashCode() & 0x7fffffff));
        Proto.set(popup, "code", 1001);
        Proto.set(popup, "title", pkg);
        Proto.set(popup, "content", "version " + query.get("gameVersion") + " is out of service");
        Proto.set(popup, "gameDtos", games);
        Proto.success(exchange, popup);
    }
}
