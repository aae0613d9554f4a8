/*
 * Stand-in of the platform's game distribution (part of PlatformServer, which is not rebuilt):
 * the status of a game package, the batch update check, the widget update check, the packages
 * themselves and their icons, all from the folder of games. A game is <folder>/games/<package>/
 * with its manifest.json (package, versionCode, name, icon, orientation, minPlatformVersion, adPosId)
 * and files; its id and icon are the ones FolderGames gives it, its type a game's (2); its
 * package is that folder as a zip signed like a jar, as PackageParser verifies it, built once per
 * versionCode and signed with a key made when the server starts.
 */
package platformserver;

import app.instant.GameInfo;

import com.heytap.cdo.jits.domain.dto.InstantDetectReqDto;
import com.heytap.cdo.jits.domain.dto.InstantDetectReqListDto;
import com.heytap.cdo.jits.domain.dto.InstantStatusDto;
import com.heytap.cdo.jits.domain.dto.InstantStatusListDto;
import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.base.ResponseCode;
import com.heytap.cdo.jits.domain.dto.widget.Check4UpdateReqDto;
import com.heytap.cdo.jits.domain.dto.widget.Check4UpdateReqItem;
import com.heytap.cdo.jits.domain.dto.widget.WidgetViewDto;
import com.nearme.common.util.HashUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import jdk.security.jarsigner.JarSigner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

class DistributionHandler implements HttpHandler {

    /** Where the packages are served: /games/<package>/<versionCode>.rpk. */
    static final String PACKAGES = "/games/";
    /** Where the games' icons are served: /icons/<package>. */
    static final String ICONS = "/icons/";

    private final PlatformServer server;
    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();
    private KeyStore.PrivateKeyEntry signingKey;

    DistributionHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/jits/instant/detect")) {
            detect(exchange);
        } else if (path.startsWith("/jits/instant/")) {
            Proto.answer(exchange, status(exchange, path.substring("/jits/instant/".length())));
        } else if (path.equals("/jits/widget/update")) {
            widgetUpdate(exchange);
        } else if (path.startsWith(PACKAGES)) {
            servePackage(exchange, path.substring(PACKAGES.length()));
        } else if (path.startsWith(ICONS)) {
            serveIcon(exchange, path.substring(ICONS.length()));
        } else {
            PlatformServer.answer(exchange, 404, null, new byte[0]);
        }
    }

    /**
     * A package the folder doesn't hold is answered as failed (state -1) with no id or version,
     * which the client takes for a game that is not (or no longer) offered.
     */
    private InstantStatusDto status(HttpExchange exchange, String pkg) throws IOException {
        InstantStatusDto dto = new InstantStatusDto();
        dto.setPkgName(pkg);
        FolderGames game = FolderGames.find(server.getFolder(), pkg);
        GameInfo manifest = game == null ? null : manifest(pkg);
        if (manifest == null) {
            dto.setState(-1);
            return dto;
        }
        byte[] zip = buildPackage(pkg, manifest.getVersionCode());
        dto.setId(game.appId);
        dto.setvId(manifest.getVersionCode());
        // every folder game is a game (type 2, opened by its hap://game/ link)
        dto.setAppType(2);
        dto.setIconUrl(game.iconUrl(server));
        dto.setAdPosId(game.adPosId.isEmpty() ? null : game.adPosId);
        dto.setName(manifest.getName());
        dto.setOrientation(manifest.getOrientation());
        dto.setMinPlatCode(manifest.getMinPlatformVersion());
        dto.setUrl("http://" + exchange.getRequestHeaders().getFirst("Host") + PACKAGES + pkg + "/"
                + manifest.getVersionCode() + ".rpk");
        dto.setSize(zip.length);
        dto.setMd5(md5(zip, zip.length));
        dto.setHeaderMd5(md5(zip, Math.min(zip.length, 8192)));
        dto.setTag(dto.getMd5());
        return dto;
    }

    /**
     * The batch update: each game the client holds (by id, with the tag it got as sumMd5) whose
     * package changed comes back with its status; an id the folder doesn't hold comes back with
     * that id alone, which the client marks failed.
     */
    private void detect(HttpExchange exchange) throws IOException {
        InstantDetectReqListDto request = Proto.read(exchange, new InstantDetectReqListDto());
        List<InstantStatusDto> items = new ArrayList<>();
        if (request.getItems() != null) {
            for (InstantDetectReqDto item : request.getItems()) {
                FolderGames game = FolderGames.find(server.getFolder(), item.getId());
                InstantStatusDto status = game == null ? null : status(exchange, game.pkg);
                if (status == null) {
                    status = new InstantStatusDto();
                    status.setId(item.getId());
                    items.add(status);
                } else if (!status.getTag().equals(item.getSumMd5())) {
                    items.add(status);
                }
            }
        }
        InstantStatusListDto answer = new InstantStatusListDto();
        answer.setItems(items);
        Proto.answer(exchange, answer);
    }

    /**
     * The widget update: the folder's games have no widgets, so every widget asked for comes back
     * with its id alone, which the client marks failed.
     */
    private void widgetUpdate(HttpExchange exchange) throws IOException {
        Check4UpdateReqDto request = Proto.read(exchange, new Check4UpdateReqDto());
        List<WidgetViewDto> widgets = new ArrayList<>();
        if (request.getReqItems() != null) {
            for (Check4UpdateReqItem item : request.getReqItems()) {
                WidgetViewDto widget = new WidgetViewDto();
                widget.setId((Long) Proto.get(item, "id"));
                widgets.add(widget);
            }
        }
        Response<List<WidgetViewDto>> answer = new Response<>(ResponseCode.SUCCESS.getCode(), ResponseCode.SUCCESS.getDesc());
        answer.setData(widgets);
        Proto.answer(exchange, answer);
    }

    /**
     * The download first probes the url with times=N&type=1 for the address to fetch; the answer
     * is a redirect to the package carrying its md5 (m) and the md5 of its first 8 KB (hm).
     */
    private void servePackage(HttpExchange exchange, String name) throws IOException {
        int slash = name.indexOf('/');
        String pkg = slash < 0 ? name : name.substring(0, slash);
        GameInfo manifest = manifest(pkg);
        if (manifest == null || !name.equals(pkg + "/" + manifest.getVersionCode() + ".rpk")) {
            PlatformServer.answer(exchange, 404, null, new byte[0]);
            return;
        }
        byte[] zip = buildPackage(pkg, manifest.getVersionCode());
        Map<String, String> query = PlatformServer.query(exchange);
        if ("1".equals(query.get("type"))) {
            exchange.getResponseHeaders().set("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + PACKAGES + name + "?m=" + md5(zip, zip.length) + "&hm=" + md5(zip, Math.min(zip.length, 8192)));
            PlatformServer.answer(exchange, 302, null, new byte[0]);
        } else {
            PlatformServer.answer(exchange, 200, "application/zip", zip);
        }
    }

    /** A folder game's icon (FolderGames.iconFile); 404 for another package or when there is none. */
    private void serveIcon(HttpExchange exchange, String pkg) throws IOException {
        FolderGames game = FolderGames.find(server.getFolder(), pkg);
        File icon = game == null ? null : game.iconFile(server.getFolder());
        if (icon == null || !icon.isFile()) {
            PlatformServer.answer(exchange, 404, null, new byte[0]);
        } else {
            PlatformServer.answer(exchange, 200, Files.probeContentType(icon.toPath()), Files.readAllBytes(icon.toPath()));
        }
    }

    /** The game's manifest.json as the app reads it, or null when the folder holds no such game. */
    private GameInfo manifest(String pkg) throws IOException {
        File file = new File(server.getFolder(), "games/" + pkg + "/manifest.json");
        if (pkg.contains("..") || !file.isFile()) {
            return null;
        }
        try {
            return GameInfo.fromJson(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage());
        }
    }

    /** The MD5 of data's first length bytes. */
    private static String md5(byte[] data, int length) {
        return HashUtil.toHex(HashUtil.md5(Arrays.copyOf(data, length)));
    }

    /** The game's folder as a signed zip, made once per versionCode. */
    private synchronized byte[] buildPackage(String pkg, int versionCode) throws IOException {
        byte[] zip = packages.get(pkg + "/" + versionCode);
        if (zip != null) {
            return zip;
        }
        File unsigned = File.createTempFile(pkg, ".zip");
        try {
            File dir = new File(server.getFolder(), "games/" + pkg);
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(unsigned))) {
                addFiles(out, dir, "");
            }
            ByteArrayOutputStream signed = new ByteArrayOutputStream();
            try (ZipFile in = new ZipFile(unsigned)) {
                new JarSigner.Builder(signingKey()).build().sign(in, signed);
            }
            zip = signed.toByteArray();
        } finally {
            unsigned.delete();
        }
        packages.put(pkg + "/" + versionCode, zip);
        return zip;
    }

    private static void addFiles(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                addFiles(out, file, prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        }
    }

    /** A key pair and self-signed certificate made by the JDK's keytool, once per server. */
    private KeyStore.PrivateKeyEntry signingKey() throws IOException {
        if (signingKey != null) {
            return signingKey;
        }
        File store = File.createTempFile("platformserver", ".p12");
        store.delete();
        char[] password = "platformserver".toCharArray();
        try {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(password), "-alias", "games", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=platformserver").redirectErrorStream(true).start();
            keytool.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                keyStore.load(in, password);
            }
            signingKey = (KeyStore.PrivateKeyEntry) keyStore.getEntry("games", new KeyStore.PasswordProtection(password));
            return signingKey;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            store.delete();
        }
    }
}
