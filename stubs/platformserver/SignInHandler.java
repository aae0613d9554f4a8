/*
 * Part of the stand-in of the instant platform's server (PlatformServer), which is not rebuilt:
 * the sign-in endpoints under /instant-game-platform/login/. A guest login (tourist) signs in the
 * guest of the device ids it is sent; the account login (standAloneG) signs in the user of the
 * account token it is sent; the platform login (platUser) checks a user id and token it gave out.
 * Each gets the user's own id and platform token (Users).
 */
package platformserver;

import com.heytap.game.instant.platform.proto.request.TouristLoginReq;
import com.heytap.instant.game.web.proto.login.LoginRsp;
import com.heytap.instant.game.web.proto.login.UserBasicInfoP;
import com.heytap.instant.game.web.proto.login.UserInfoForStandAloneGReq;
import com.heytap.instant.game.web.proto.login.UserInfoForStandAloneGRsp;
import com.nearme.play.sdk.AccountErrCode;
import com.nearme.play.sdk.common.TokenKeys;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

class SignInHandler implements HttpHandler {

    private final Users users;

    SignInHandler(PlatformServer server) {
        this.users = server.users;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/tourist")) {
            TouristLoginReq req = Proto.read(exchange, new TouristLoginReq());
            Users.User user = users.signIn("guest:" + req.getFirstDevId() + "/" + req.getSecondDevId(), true);
            LoginRsp rsp = new LoginRsp();
            rsp.setErrCode(String.valueOf(AccountErrCode.SUCCESS.getErrCode()));
            rsp.setErrMsg("");
            rsp.setUserInfo(userInfo(user));
            Proto.answer(exchange, rsp);
            return;
        }
        UserInfoForStandAloneGReq req = Proto.read(exchange, new UserInfoForStandAloneGReq());
        Users.User user = null;
        try {
            JSONObject extension = new JSONObject((String) Proto.get(req, "extension"));
            if (path.endsWith("/standAloneG")) {
                String accountToken = extension.optString(TokenKeys.TOKEN_KEY);
                user = accountToken.isEmpty() ? null : users.signIn("account:" + accountToken, false);
            } else if (path.endsWith("/platUser")) {
                user = users.byToken(extension.optString("token"));
                if (user != null && !user.uid.equals(extension.optString("uid"))) {
                    user = null;
                }
            }
        } catch (JSONException | NullPointerException e) {
            // no extension: nobody signs in
        }
        UserInfoForStandAloneGRsp rsp = new UserInfoForStandAloneGRsp();
        AccountErrCode code = user == null ? AccountErrCode.FAIL_TOKEN_INVALID : AccountErrCode.SUCCESS;
        rsp.setErrCode(String.valueOf(code.getErrCode()));
        rsp.setErrMsg(code.getErrMsg());
        rsp.setUserInfo(user == null ? null : userInfo(user));
        Proto.answer(exchange, rsp);
    }

    private static UserBasicInfoP userInfo(Users.User user) {
        UserBasicInfoP info = new UserBasicInfoP();
        Proto.set(info, "uid", user.uid);
        Proto.set(info, "token", user.token);
        Proto.set(info, "isTourist", user.guest);
        return info;
    }
}
