/*
 * Part of the stand-in of the instant platform's server (PlatformServer), which is not rebuilt:
 * anti-addiction and real name under /aegis/. The anti-addiction config a game is sent is the
 * folder's: games/<package>/anti_addiction.json, else anti_addiction.json beside the games, with
 * the server's time of the answer. The real-name query answers from what the stand-in holds for
 * the user of the token it is sent (Users).
 */
package platformserver;

import com.heytap.game.instant.platform.proto.request.PreventAddictionConfigReq;
import com.heytap.game.instant.platform.proto.response.PreventAddictionRsp;
import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.realName.RealNameDto;
import com.heytap.instant.game.web.proto.realName.RealNameReq;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

class AntiAddictionHandler implements HttpHandler {

    private final PlatformServer server;

    AntiAddictionHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Response<Object> rsp = new Response<>();
        if (path.endsWith("/config/prevent/addiction/get")) {
            PreventAddictionConfigReq req = Proto.read(exchange, new PreventAddictionConfigReq());
            File config = new File(server.getFolder(), "games/" + Proto.get(req, "packageName") + "/anti_addiction.json");
            if (!config.isFile()) {
                config = new File(server.getFolder(), "anti_addiction.json");
            }
            if (config.isFile()) {
                PreventAddictionRsp data = PlatformServer.json(config, PreventAddictionRsp.class);
                Proto.set(data, "serverTime", System.currentTimeMillis());
                answer(rsp, ResponseCode.SUCCESS, data);
            } else {
                answer(rsp, ResponseCode.DATA_NOT_EXISTS, null);
            }
        } else if (path.endsWith("/realName/hasAuth")) {
            RealNameReq req = Proto.read(exchange, new RealNameReq());
            Users.User user = server.users.byToken(req.getToken());
            if (user == null) {
                answer(rsp, ResponseCode.NOT_LOGIN, null);
            } else {
                RealNameDto data = new RealNameDto();
                Proto.set(data, "authentication", user.realName);
                Proto.set(data, "adult", user.realName && user.age >= 18);
                Proto.set(data, "age", user.age);
                answer(rsp, ResponseCode.SUCCESS, data);
            }
        } else {
            answer(rsp, ResponseCode.DATA_NOT_EXISTS, null);
        }
        Proto.answer(exchange, rsp);
    }

    private static void answer(Response<Object> rsp, ResponseCode code, Object data) {
        rsp.setCode(code.getCode());
        rsp.setMsg(code.getDesc());
        rsp.setData(data);
    }
}
