/*
 * Stand-in of the cloud config server: /v2/checkUpdate answers the versions of the configs it is
 * asked for, and /v2/config/<code> gives a config as the client downloads it, a zip of manifest,
 * data and data's signature. A config is the file cloudconfig/<code>.csv in its folder (a header
 * line of column names, then one row a line), served as a one-table database; its version is the
 * file's last-modified time in seconds, and goes up by one at least each time the server sees the
 * file changed (the client takes only a higher version). The packages are signed with a key made
 * at start, whose public half the settings give the app (test environment only: release configs
 * keep the product's own key).
 */
package platformserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.heytap.nearx.cloudconfig.bean.BodyCodecKt;
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem;
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigRequest;
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse;
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem;
import com.nearme.common.util.HashUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okio.ByteString;

class CloudConfigHandler implements HttpHandler {
    private final PlatformServer server;
    private final KeyPair keys;
    /** Each config's content (CRC-32) and version as last served. */
    private final Map<String, long[]> versions = new HashMap<>();

    CloudConfigHandler(PlatformServer server) {
        this.server = server;
        try {
            keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key the packages are checked with, hex of its X.509 form. */
    String publicKey() {
        return HashUtil.toHex(keys.getPublic().getEncoded());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/v2/checkUpdate")) {
                checkUpdate(exchange);
            } else if (path.startsWith("/v2/config/") && file(path.substring(11)).isFile()) {
                PlatformServer.answer(exchange, 200, "application/zip", configPackage(path.substring(11)));
            } else {
                PlatformServer.answer(exchange, 404, null, new byte[0]);
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            e.printStackTrace();
            PlatformServer.answer(exchange, 500, null, new byte[0]);
        }
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        CheckUpdateConfigRequest request = CheckUpdateConfigRequest.ADAPTER.decode(
                BodyCodecKt.unGzip(Base64.getUrlDecoder().decode(PlatformServer.query(exchange).getOrDefault("body", ""))));
        List<UpdateConfigItem> items = new ArrayList<>();
        int maxVersion = 0;
        for (CheckUpdateConfigItem item : request.getItem_list()) {
            String code = item.getConfig_code();
            // -2: a config the server does not publish
            int version = file(code).isFile() ? version(code) : -2;
            maxVersion = Math.max(maxVersion, version);
            items.add(new UpdateConfigItem(code, 1, version, server.getUrl() + "/v2/config/" + code, 0, ByteString.EMPTY));
            System.out.println("platform server: " + request.getProduct_id() + " checks " + code + "@" + item.getVersion()
                    + ", has " + version);
        }
        PlatformServer.answer(exchange, 200, "application/x-protobuf", BodyCodecKt.gzip(CheckUpdateConfigResponse.ADAPTER.encode(
                new CheckUpdateConfigResponse(200, items, maxVersion, ByteString.EMPTY))));
    }

    private File file(String code) {
        return new File(server.getFolder(), "cloudconfig/" + code + ".csv");
    }

    private synchronized int version(String code) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(file(code).toPath()));
        long[] last = versions.get(code);
        if (last == null || last[0] != crc.getValue()) {
            long modified = file(code).lastModified() / 1000;
            last = new long[] {crc.getValue(), last == null ? modified : Math.max(modified, last[1] + 1)};
            versions.put(code, last);
        }
        return (int) last[1];
    }

    private byte[] configPackage(String code) throws IOException, GeneralSecurityException {
        byte[] data = database(code);
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(keys.getPrivate());
        signature.update(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest"));
            zip.write(("config_code=" + code + "\ntype=1\nversion=" + version(code)).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("data"));
            zip.write(data);
            zip.putNextEntry(new ZipEntry("signature"));
            zip.write(signature.sign());
        }
        return out.toByteArray();
    }

    /** The csv file as a database of one table named after the config. */
    private byte[] database(String code) throws IOException {
        List<String> lines = Files.readAllLines(file(code).toPath());
        String[] columns = lines.get(0).split(",");
        File dbFile = File.createTempFile(code, ".db");
        dbFile.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        try {
            StringBuilder create = new StringBuilder("create table \"" + code + "\" (");
            for (int i = 0; i < columns.length; i++) {
                create.append(i == 0 ? "" : ", ").append('"').append(columns[i].trim()).append("\" text");
            }
            db.execSQL(create.append(')').toString());
            for (String line : lines.subList(1, lines.size())) {
                String[] cells = line.split(",", -1);
                ContentValues row = new ContentValues();
                for (int i = 0; i < columns.length && i < cells.length; i++) {
                    row.put(columns[i].trim(), cells[i].trim());
                }
                if (!line.trim().isEmpty()) {
                    db.insert("\"" + code + "\"", null, row);
                }
            }
        } finally {
            db.close();
        }
        byte[] data = Files.readAllBytes(dbFile.toPath());
        dbFile.delete();
        return data;
    }
}
