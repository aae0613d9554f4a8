/*
 * Part of the platform server stand-in: the market download token,
 * /jits/auth/apk/query/token?downloadPkg=&detailStyle=&downloadAbility=&srcPkg=. An app the folder
 * holds (apks/<package>.apk) gets a token for the app asking (srcPkg); any other is not found.
 */
package platformserver;

import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.gamelist.rsp.ApkDownloadTokenRsp;
import com.nearme.common.util.HashUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class ApkTokenHandler implements HttpHandler {

    private final PlatformServer server;

    ApkTokenHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = PlatformServer.query(exchange);
        String pkg = query.getOrDefault("downloadPkg", "");
        File apk = new File(server.getFolder(), "apks/" + pkg + ".apk");
        if (pkg.isEmpty() || pkg.contains("/") || !apk.isFile()) {
            Proto.answer(exchange, ResponseCode.DATA_NOT_EXISTS, null);
            return;
        }
        Proto.success(exchange, Proto.set(new ApkDownloadTokenRsp(), "apkToken",
                HashUtil.md5Hex(pkg + "/" + query.get("srcPkg") + "/" + apk.lastModified())));
    }
}
