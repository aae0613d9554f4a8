/*
 * Part of the platform server stand-in: the floating ball. /gamelist/common/engine/buoy answers
 * whether the ball shows for a game id (it does for the folder's games);
 * /gamelist/card/instant/buoy answers the ball's panel for a signed-in user's token: a picture card
 * with one banner per other game of the folder, each opening its hap://game/ link.
 * /user/apk/voucher/displayInfoByPkg answers the ball's reminder for a signed-in user's token: no
 * new or expiring vouchers (the folder holds none), VIP as VipInfoHandler answers it, not expiring.
 */
package platformserver;

import com.heytap.game.instant.platform.proto.request.BuoyVoucherDisplayReq;
import com.heytap.game.instant.platform.proto.response.BuoyVoucherDisplayRsp;
import com.heytap.instant.game.web.proto.card.PageDto;
import com.heytap.instant.game.web.proto.card.PictureCardDto;
import com.heytap.instant.game.web.proto.card.PictureDto;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class BuoyHandler implements HttpHandler {

    private final PlatformServer server;

    BuoyHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().endsWith("/displayInfoByPkg")) {
            Users.User user = server.users.byToken(Proto.read(exchange, BuoyVoucherDisplayReq.class).getToken());
            if (user == null) {
                Proto.answer(exchange, ResponseCode.NOT_LOGIN, null);
                return;
            }
            BuoyVoucherDisplayRsp vouchers = new BuoyVoucherDisplayRsp();
            vouchers.setNewVoucherIds(new ArrayList<>());
            vouchers.setSoonExpireVouIds(new ArrayList<>());
            vouchers.setVip(user.paid());
            vouchers.setSoonExpireVip(false);
            Proto.success(exchange, vouchers);
            return;
        }
        Map<String, String> query = PlatformServer.query(exchange);
        long gameId;
        try {
            gameId = Long.parseLong(query.getOrDefault("gameId", ""));
        } catch (NumberFormatException e) {
            Proto.answer(exchange, ResponseCode.PARAMS_INVALID, null);
            return;
        }
        if (exchange.getRequestURI().getPath().endsWith("/engine/buoy")) {
            Proto.success(exchange, FolderGames.find(server.getFolder(), gameId) != null);
            return;
        }
        if (server.users.byToken(query.getOrDefault("token", "")) == null) {
            Proto.answer(exchange, ResponseCode.NOT_LOGIN, null);
            return;
        }
        List<PictureDto> banners = new ArrayList<>();
        for (FolderGames game : FolderGames.list(server.getFolder())) {
            if (game.appId != gameId) {
                PictureDto banner = new PictureDto();
                banner.setAppId(game.appId);
                banner.setPkgName(game.pkg);
                banner.setGameName(game.name);
                banner.setTitle(game.name);
                banner.setGameIcon(game.iconUrl(server));
                banner.setActionParam("hap://game/" + game.pkg);
                banners.add(banner);
            }
        }
        PictureCardDto card = new PictureCardDto();
        Proto.set(card, "pictureDtos", banners);
        PageDto<Object> page = new PageDto<>();
        page.setCardDtos(Collections.singletonList(card));
        Proto.success(exchange, page);
    }
}
