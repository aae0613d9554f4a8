/*
 * Part of the platform server stand-in: the voice tokens. /jits/agora/getAgoraToken (the RTC
 * voice's token, in the jits Response) and /jits/ovoice/by/cp, /jits/ovoice/by/token (the O-voice
 * token of a game's group and of a battle, in the Response wrapper) answer the signed-in user of
 * the token sent a token of its own for the channel asked for, in a folder game (by package). The
 * game's signature is not checked: the folder holds no game secrets. An unknown token is refused,
 * a game the folder lacks not found.
 */
package platformserver;

import com.heytap.cdo.jits.domain.dto.agora.AgoraTokenReq;
import com.heytap.cdo.jits.domain.dto.agora.AgoraTokenRsp;
import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.ovoice.OVoiceByCpReq;
import com.heytap.instant.game.web.proto.ovoice.OVoiceByTokenReq;
import com.heytap.instant.game.web.proto.ovoice.OVoiceTokenRsp;
import com.nearme.common.util.HashUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class VoiceTokenHandler implements HttpHandler {

    private final PlatformServer server;

    VoiceTokenHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/getAgoraToken")) {
            AgoraTokenReq req = Proto.read(exchange, new AgoraTokenReq());
            Users.User user = server.users.byToken((String) Proto.get(req, "token"));
            FolderGames game = game((String) Proto.get(req, "pkg"));
            String channel = (String) Proto.get(req, "channelName");
            if (user == null) {
                Proto.answer(exchange, Response.fail(com.heytap.cdo.jits.domain.dto.base.ResponseCode.TOKEN_INVALID));
            } else if (game == null) {
                Proto.answer(exchange, Response.fail(com.heytap.cdo.jits.domain.dto.base.ResponseCode.DATA_NOTEXIST));
            } else {
                AgoraTokenRsp rsp = new AgoraTokenRsp();
                Proto.set(rsp, "agoraAppId", String.valueOf(game.appId));
                Proto.set(rsp, "channelName", channel);
                Proto.set(rsp, "token", token(user, game, channel));
                Proto.answer(exchange, Response.success(rsp));
            }
            return;
        }
        String token;
        String pkg;
        String channel;
        if (path.endsWith("/by/cp")) {
            OVoiceByCpReq req = Proto.read(exchange, new OVoiceByCpReq());
            token = (String) Proto.get(req, "token");
            pkg = (String) Proto.get(req, "pkg");
            channel = (String) Proto.get(req, "channelName");
        } else {
            OVoiceByTokenReq req = Proto.read(exchange, new OVoiceByTokenReq());
            token = (String) Proto.get(req, "token");
            pkg = (String) Proto.get(req, "pkg");
            channel = (String) Proto.get(req, "battleId");
        }
        Users.User user = server.users.byToken(token);
        FolderGames game = game(pkg);
        if (user == null) {
            Proto.answer(exchange, ResponseCode.NOT_LOGIN, null);
        } else if (game == null) {
            Proto.answer(exchange, ResponseCode.DATA_NOT_EXISTS, null);
        } else {
            OVoiceTokenRsp rsp = new OVoiceTokenRsp();
            rsp.setoVoiceAppId(String.valueOf(game.appId));
            rsp.setChannelName(channel);
            rsp.setToken(token(user, game, channel));
            rsp.setTimeStamp(System.currentTimeMillis());
            // the folder names no developers
            rsp.setDevId(0L);
            rsp.setGameAppId(game.appId);
            Proto.success(exchange, rsp);
        }
    }

    /** The folder's game with this package, or null. */
    private FolderGames game(String pkg) {
        return pkg == null ? null : FolderGames.find(server.getFolder(), pkg);
    }

    /** The user's token for the game's channel. */
    private static String token(Users.User user, FolderGames game, String channel) {
        return HashUtil.md5Hex(user.token + "/" + game.appId + "/" + channel);
    }
}
