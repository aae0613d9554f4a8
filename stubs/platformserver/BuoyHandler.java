/*
 * Part of the platform server stand-in: the floating ball. /gamelist/common/engine/buoy answers
 * whether the ball shows for a game id (it does for the folder's games);
 * /gamelist/card/instant/buoy answers the ball's panel for a signed-in user's token: a picture card
 * with one banner per other game of the folder, each opening its hap://game/ link, and a tab card
 * with the voucher tab (type 1, the game's vouchers) and the news tab (type 2, the items of the
 * game's games/<package>/news.json, GameInformationDtos with the game's app id, each naming a
 * snippet SnippetHandler serves).
 * /user/apk/voucher/displayInfoByPkg answers the ball's reminder for a signed-in user's token: the
 * new and the expiring ones of the game's vouchers, VIP as VipInfoHandler answers it, not expiring.
 * The game's vouchers, each signed-in user's, are games/<package>/vouchers.json (KebiVoucherInfos),
 * none without it.
 */
package platformserver;

import com.heytap.game.instant.platform.proto.request.BuoyVoucherDisplayReq;
import com.heytap.game.instant.platform.proto.response.BuoyVoucherDisplayRsp;
import com.heytap.game.instant.platform.proto.response.KebiVoucherInfo;
import com.heytap.game.instant.platform.proto.response.QueryUserVoucherPageRsp;
import com.heytap.instant.game.web.proto.card.BaseBuoyTabDto;
import com.heytap.instant.game.web.proto.card.BuoyGameInformationTabDto;
import com.heytap.instant.game.web.proto.card.BuoyTabCardDto;
import com.heytap.instant.game.web.proto.card.BuoyVoucherTabDto;
import com.heytap.instant.game.web.proto.card.PageDto;
import com.heytap.instant.game.web.proto.card.PictureCardDto;
import com.heytap.instant.game.web.proto.card.PictureDto;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.info.GameInformationDto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
            BuoyVoucherDisplayReq request = Proto.read(exchange, BuoyVoucherDisplayReq.class);
            Users.User user = server.users.byToken(request.getToken());
            if (user == null) {
                Proto.answer(exchange, ResponseCode.NOT_LOGIN, null);
                return;
            }
            BuoyVoucherDisplayRsp vouchers = new BuoyVoucherDisplayRsp();
            vouchers.setNewVoucherIds(new ArrayList<>());
            vouchers.setSoonExpireVouIds(new ArrayList<>());
            for (KebiVoucherInfo voucher : list(request.getPkgName(), "vouchers.json", KebiVoucherInfo[].class)) {
                if (voucher.getNewVoucher()) {
                    vouchers.getNewVoucherIds().add(voucher.getId());
                } else if (voucher.getLeftTime() != null) {
                    vouchers.getSoonExpireVouIds().add(voucher.getId());
                }
                try {
                    long expire = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(voucher.getExpireTime()).getTime();
                    Long last = vouchers.getLastVoucherExpireTime();
                    vouchers.setLastVoucherExpireTime(last == null ? expire : Math.max(last, expire));
                } catch (ParseException e) {
                    throw new IOException(e);
                }
            }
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
        FolderGames game = FolderGames.find(server.getFolder(), gameId);
        QueryUserVoucherPageRsp vouchers = new QueryUserVoucherPageRsp();
        vouchers.setVouchers(game == null ? new ArrayList<>() : list(game.pkg, "vouchers.json", KebiVoucherInfo[].class));
        vouchers.setTotal(vouchers.getVouchers().size());
        BuoyVoucherTabDto voucherTab = Proto.set(new BuoyVoucherTabDto(), "userVoucherPageRsp", vouchers);
        voucherTab.setTabType(1);
        voucherTab.setTabName("Vouchers");
        List<GameInformationDto> news = game == null ? new ArrayList<>()
                : list(game.pkg, "news.json", GameInformationDto[].class);
        for (GameInformationDto item : news) {
            Proto.set(item, "appId", gameId);
        }
        BuoyGameInformationTabDto newsTab = Proto.set(new BuoyGameInformationTabDto(), "gameInformationDtos", news);
        newsTab.setTabType(2);
        newsTab.setTabName("News");
        BuoyTabCardDto<BaseBuoyTabDto> tabs = new BuoyTabCardDto<>();
        tabs.setBuoyTabDtos(Arrays.asList(voucherTab, newsTab));
        PageDto<Object> page = new PageDto<>();
        page.setCardDtos(Arrays.asList(card, tabs));
        Proto.success(exchange, page);
    }

    /** The game folder's JSON array file as a list, empty without the file. */
    private <T> List<T> list(String pkg, String name, Class<T[]> type) throws IOException {
        File file = new File(server.getFolder(), "games/" + pkg + "/" + name);
        return file.isFile() ? new ArrayList<>(Arrays.asList(PlatformServer.json(file, type))) : new ArrayList<>();
    }
}
