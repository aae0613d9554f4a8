/*
 * Stand-in of the instant platform's server, which is not rebuilt: an HTTP server on 127.0.0.1
 * that answers the app's platform calls from what it is sent, from its folder (the games and the
 * config files beside them) and from what it keeps while it runs. Each group of endpoints is one
 * handler, registered in the constructor. README says how it starts alone and with the app.
 */
package platformserver;

import com.google.gson.Gson;
import com.nearme.play.sdk.common.URLConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PlatformServer {

    /** The folder it serves when none is given: games/ and the config files. */
    public static final String FOLDER = "stubs/platformserver/data";

    private final HttpServer server;
    private final File folder;
    private final CloudConfigHandler cloudConfig;
    /** The users, their real-name state, cloud storage and orders, while it runs. */
    final Users users = new Users();

    public PlatformServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        handle("/dns/", new DnsHandler(this));
        handle("/gslb/", new DnsHandler(this));
        handle("/v2/", cloudConfig = new CloudConfigHandler(this));
        handle("/configx/", new RemoteConfigHandler(this));
        handle("/usertrace/", new TraceHandler(this));
        handle("/statistics/", new StatisticsHandler(this));
        handle("/track/", new StatisticsHandler(this));
        handle("/union/strategy/instant/control/req", new AdStrategyHandler(this));
        handle("/user/apk/vip/info/query", new VipInfoHandler(this));
        handle("/user-task/v1/", new WelfareHandler(this));
        handle("/activity/welfare/grant/reward/popup", new WelfareHandler(this));
        handle("/gamelist/common/engine/buoy", new BuoyHandler(this));
        handle("/gamelist/card/instant/buoy", new BuoyHandler(this));
        handle("/gamelist/quit/guide/", new QuitGuideHandler(this));
        handle("/jits/popup/getPopup", new AnnouncementHandler(this));
        handle("/instant-game-platform/login/", new SignInHandler(this));
        handle("/aegis/", new AntiAddictionHandler(this));
        handle("/jits/pay/v1/", new PayOrderHandler(this));
        handle("/instant-game-open/pay/result", new PayOrderHandler(this));
        VoiceTokenHandler voiceToken = new VoiceTokenHandler(this);
        handle("/jits/agora/getAgoraToken", voiceToken);
        handle("/jits/ovoice/by/", voiceToken);
        handle("/im/apk/friends/", new FriendsHandler());
        handle("/gamelist/common/config/engine/getAdConfig", new AdConfigHandler(this));
        handle("/jits/popup/subscribe", new AnnouncementHandler(this));
        handle("/user/apk/voucher/displayInfoByPkg", new BuoyHandler(this));
        ShortcutHandler shortcut = new ShortcutHandler(this);
        handle("/jits/auth/createIcon", shortcut);
        handle("/aegis/shortcut/", shortcut);
        handle("/snippet/query", new SnippetHandler(this));
        handle("/jits/auth/apk/query/token", new ApkTokenHandler(this));
        handle("/jits/cloudStorage/", new CloudStorageHandler(this));
        DistributionHandler distribution = new DistributionHandler(this);
        handle("/jits/instant/", distribution);
        handle("/jits/widget/update", distribution);
        handle(DistributionHandler.PACKAGES, distribution);
        handle(DistributionHandler.ICONS, distribution);
        handle("/instant-game-platform/config/v1", new EngineConfigHandler(this));
        handle("/jits/privilege", new PrivilegeHandler(this));
        handle("/upgrade/", new UpgradeHandler(this));
        handle("/config/daily", new DailyConfigHandler(this));
        handle("/qglog/", new LogUploadHandler(this));
    }

    /** Serves one group of endpoints: every path that starts with path. */
    void handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public PlatformServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File getFolder() {
        return folder;
    }

    /** Points the app's settings (system properties, README) at this server. */
    public void pointSettings() {
        System.setProperty("platform.base.url", getUrl());
        System.setProperty("platform.instant.url", getUrl());
        System.setProperty("httpdns.server.url", getUrl());
        System.setProperty("httpdns.server.test.url", getUrl());
        System.setProperty("gslb.server.url", getUrl());
        System.setProperty("gslb.server.global.url", getUrl());
        System.setProperty("CLOUD_CONFIG_HOST_CN", getUrl());
        System.setProperty("nearx.test.cloudconfig.url", getUrl());
        System.setProperty("nearx.test.cloudconfig.key", cloudConfig.publicKey());
        System.setProperty("remoteconfig.server.url", getUrl());
        System.setProperty("remoteconfig.server.global.url", getUrl());
        System.setProperty("usertrace.upload.url", getUrl());
        System.setProperty("STATISTICS_HOST", getUrl());
        System.setProperty("STATISTICS_TEST_HOST", getUrl());
        System.setProperty("TRACK_HOST", getUrl());
        System.setProperty("ad.strategy.url", getUrl());
        System.setProperty("pay.server.url", getUrl());
        System.setProperty("upgrade.server.url", getUrl() + "/upgrade/check");
        System.setProperty("platform.config.url", getUrl() + "/config/daily");
        System.setProperty("qglog.upload.url", getUrl() + "/qglog/upload");
        // URLConfig reads its normal mode's settings when it applies the mode.
        URLConfig.setMode(URLConfig.UrlMode.Normal);
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The query's parameters, decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** A JSON file of the folder, read as type (JsonObject or JsonArray for the plain tree). */
    static <T> T json(File file, Class<T> type) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Alone: platformserver.PlatformServer [port [folder]]; prints its address. */
    public static void main(String[] args) throws Exception {
        // the app morphs non-final DTOs (its Application's setting), so subclasses are coded with
        // their class names; protostuff reads this once, as its RuntimeEnv loads
        System.setProperty("protostuff.runtime.morph_non_final_pojos", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File folder = new File(args.length > 1 ? args[1] : FOLDER);
        PlatformServer server = new PlatformServer(folder, port).start();
        System.out.println("platform server: " + server.getUrl() + " serving " + folder.getAbsolutePath());
    }
}
