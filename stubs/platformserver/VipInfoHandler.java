/*
 * Part of the platform server stand-in: the VIP info query, /user/apk/vip/info/query. A signed-in
 * user is VIP only once the billing stand-in says an order of theirs is paid, which it never does
 * on its own; an unknown token is not signed in.
 */
package platformserver;

import com.heytap.game.instant.platform.proto.request.UserVipInfoReq;
import com.heytap.game.instant.platform.proto.response.UserVipInfoRsp;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class VipInfoHandler implements HttpHandler {

    private final PlatformServer server;

    VipInfoHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Users.User user = server.users.byToken((String) Proto.get(Proto.read(exchange, UserVipInfoReq.class), "token"));
        if (user == null) {
            Proto.answer(exchange, ResponseCode.NOT_LOGIN, null);
            return;
        }
        UserVipInfoRsp info = new UserVipInfoRsp();
        info.setVip(user.paid());
        info.setSoonExpireVip(false);
        info.setShowBlackArticle(false);
        Proto.success(exchange, info);
    }
}
