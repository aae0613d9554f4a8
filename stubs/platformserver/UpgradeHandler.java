/*
 * Part of the platform server stand-in: the app's own upgrade check (UpgradeChecker, the
 * upgrade.server.url setting), GET /upgrade/check, and the new version's package, GET
 * /upgrade/apk. The offer is the folder's upgrade.json, {upgradeFlag, versionCode, apk} (flag 0 a
 * normal, 2 a forced, 3 a weak update; apk the package's file in the folder), answered with the
 * package's url and MD5; with no upgrade.json the answer offers nothing (upgradeFlag 1).
 */
package platformserver;

import com.google.gson.JsonObject;
import com.nearme.common.util.HashUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class UpgradeHandler implements HttpHandler {

    private final PlatformServer server;

    UpgradeHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(server.getFolder(), "upgrade.json");
        JsonObject offer = new JsonObject();
        if (file.isFile()) {
            offer = PlatformServer.json(file, JsonObject.class);
        }
        File apk = new File(server.getFolder(), offer.has("apk") ? offer.get("apk").getAsString() : "");
        if (exchange.getRequestURI().getPath().equals("/upgrade/apk")) {
            if (apk.isFile()) {
                PlatformServer.answer(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            } else {
                PlatformServer.answer(exchange, 404, null, new byte[0]);
            }
            return;
        }
        JsonObject answer = new JsonObject();
        if (apk.isFile()) {
            answer.addProperty("upgradeFlag", offer.has("upgradeFlag") ? offer.get("upgradeFlag").getAsInt() : 0);
            answer.addProperty("versionCode", offer.get("versionCode").getAsInt());
            answer.addProperty("apkUrl", server.getUrl() + "/upgrade/apk");
            answer.addProperty("apkMd5", HashUtil.toHex(HashUtil.md5(Files.readAllBytes(apk.toPath()))));
        } else {
            answer.addProperty("upgradeFlag", 1);
        }
        System.out.println("platform server: upgrade check of version "
                + PlatformServer.query(exchange).get("pre_version_code") + " -> " + answer);
        PlatformServer.answer(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
