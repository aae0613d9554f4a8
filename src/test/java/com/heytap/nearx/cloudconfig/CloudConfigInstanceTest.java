/*
 * Holds three tests of CloudConfigInstance. The first builds two zipped config packages holding an
 * SQLite retry table. One is signed with the key whose public half is handed to the instance
 * through a system property; the other is signed with a fresh key. Checks and downloads are served
 * from a loopback JDK server, and a RetryPolicy is driven through a refused package, an accepted
 * package and a recheck that carries the stored version. The second test queries a List with an
 * ArrayList default. The third reads TapManifest from a trace directory before and after the
 * manifest and one plugin file exist. waitFor pumps the main looper while polling.
 */
package com.heytap.nearx.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.heytap.common.LogLevel;
import com.heytap.common.Logger2;
import com.heytap.nearx.cloudconfig.bean.BodyCodecKt;
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem;
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigRequest;
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse;
import com.heytap.nearx.cloudconfig.bean.ConfigTrace;
import com.heytap.nearx.cloudconfig.bean.ConfigTraceUtils;
import com.heytap.nearx.cloudconfig.bean.PluginInfo;
import com.heytap.nearx.cloudconfig.bean.QueryParams;
import com.heytap.nearx.cloudconfig.bean.TapManifest;
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem;
import com.heytap.nearx.cloudconfig.datasource.DirConfig;
import com.heytap.nearx.cloudconfig.impl.TapManifestFileProvider;
import com.heytap.nearx.tap.RetryConfigProvider;
import com.heytap.nearx.tap.RetryPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Pair;
import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A config service is served from the config server: the instance checks the version, downloads
 * the signed package, stores it and hands the rows to the service's observer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudConfigInstanceTest {

    @Test
    public void checkedConfigIsDownloadedVerifiedAndObserved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An EC key pair, matching the SHA256withECDSA signature that configPackage makes.
        KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        byte[] signed = configPackage(app, keys, "3");
        // Same database and version "3", but signed with an unrelated key, so only the signature
        // differs from the signed package.
        byte[] forged = configPackage(app, KeyPairGenerator.getInstance("EC").generateKeyPair(), "3");
        // Counts download requests; the first gets the forged package and every later one the
        // signed package.
        AtomicInteger downloads = new AtomicInteger();

        // the local config server answers the check from the codes and versions the request carries
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/v2/checkUpdate", exchange -> {
            // Takes the first query parameter and drops its first five characters. The rest is
            // URL-decoded, then Base64url-decoded and un-gzipped into the request.
            String body = URLDecoder.decode(exchange.getRequestURI().getRawQuery().split("&")[0].substring(5), "UTF-8");
            CheckUpdateConfigRequest request = CheckUpdateConfigRequest.ADAPTER.decode(
                    BodyCodecKt.unGzip(Base64.getUrlDecoder().decode(body)));
            List<UpdateConfigItem> items = new ArrayList<>();
            // For each item asked, records "code@version" and answers version 3 with a download
            // URL ending in that code.
            for (CheckUpdateConfigItem item : request.getItem_list()) {
                asked.add(item.getConfig_code() + "@" + item.getVersion());
                items.add(new UpdateConfigItem(item.getConfig_code(), 1, 3,
                        base + "/download/" + item.getConfig_code(), 0, ByteString.EMPTY));
            }
            // The response is a gzipped protobuf with code 200 and the items built above.
            answer(exchange, BodyCodecKt.gzip(CheckUpdateConfigResponse.ADAPTER.encode(
                    new CheckUpdateConfigResponse(200, items, 3, ByteString.EMPTY))));
        });
        // getAndIncrement returns 0 only for the first request, so exactly one forged answer is
        // served.
        server.createContext("/download/retry_conf", exchange ->
                answer(exchange, downloads.getAndIncrement() == 0 ? forged : signed));
        server.start();
        try {
            // Set before the instance is built. The key is the hex of the public key's encoded
            // form.
            System.setProperty("nearx.test.cloudconfig.url", base);
            System.setProperty("nearx.test.cloudconfig.key", hex(keys.getPublic().getEncoded()));
            // setApiEnv maps the retry config provider to the code "retry_conf" and 1 for any
            // service passed in.
            CloudConfigInstance instance = new CloudConfigInstance.Builder()
                    .setEnv(Env.TEST)
                    .setProductId("test_product")
                    .setApiEnv(service -> new Pair<>("retry_conf", 1), RetryConfigProvider.class)
                    .build(app);
            RetryPolicy policy = new RetryPolicy();
            // No explicit checkUpdate comes before the first wait, so the first check is started
            // by building the instance or by initializing the policy.
            policy.initialize(instance);

            // a package signed with another key is refused: nothing is stored or observed
            waitFor(() -> ConfigTraceUtils.INSTANCE.isFailed(instance.getConfigTrace("retry_conf").getState()));
            // Exactly one check so far, carrying version 0 because nothing has been stored yet.
            assertEquals(List.of("retry_conf@0"), asked);
            // The refused package gave the policy no row, so the host's count stays 0.
            assertEquals(0, policy.getRetryCountForHost("api.example.com"));

            // a check after that one ended gets the signed package: the row "api.example.com, 5"
            // arrives, clamped to the policy's most of 2
            waitFor(() -> instance.checkUpdate(true) && policy.getRetryCountForHost("api.example.com") != 0);
            // The stored "5" comes out as 2.
            assertEquals(2, policy.getRetryCountForHost("api.example.com"));

            // later checks carry the stored version, and nothing is downloaded again
            waitFor(() -> instance.checkUpdate(true) && asked.get(asked.size() - 1).equals("retry_conf@3"));
            assertEquals("retry_conf@3", asked.get(asked.size() - 1));
            // Only the forged and the signed download happened; checks carrying version 3 fetched
            // nothing.
            assertEquals(2, downloads.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aDefaultValueOfASubtypeOfTheQueriedClassIsTaken() {
        // Built without setApiEnv, so no provider is tied to a config code.
        CloudConfigInstance instance = new CloudConfigInstance.Builder()
                .setEnv(Env.TEST)
                .setProductId("default_product")
                .build(RuntimeEnvironment.getApplication());

        // an ArrayList is a List, so it serves as the default of a List query
        assertNotNull(instance.loadConfig("default_conf").setDefaultValue(new ArrayList<String>()).query(List.class));
    }

    @Test
    public void tapManifestIsReadFromADirectoryWithMissingFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DirConfig dirConfig = new DirConfig(app, Env.TEST, "test_product", "", "",
                new Logger2(LogLevel.LEVEL_ERROR), false, "");
        ConfigTrace trace = new ConfigTrace(dirConfig, "tap_conf", 3, 1, false, false);
        // A fresh, empty directory under the cache directory, made the trace's path so the
        // provider reads from it.
        File dir = Files.createTempDirectory(app.getCacheDir().toPath(), "tap").toFile();
        trace.setPath(dir.getAbsolutePath());
        TapManifestFileProvider provider = new TapManifestFileProvider(trace);
        // The query asks for values of type TapManifest.
        QueryParams query = new QueryParams("tap_conf", new HashMap<>(), new HashMap<>(), null,
                List.<Type>of(TapManifest.class));

        // a directory with no manifest file yet gives one default manifest
        assertEquals(List.of(new TapManifest(null, null, List.of(), null, false, 0, ByteString.EMPTY)),
                provider.queryManifests(query));

        // a plugin with no file of its name keeps its listed path; the other gets its file's
        Files.write(new File(dir, "TapManifest").toPath(), TapManifest.ADAPTER.encode(new TapManifest("tap_conf", 1,
                List.of(new PluginInfo("render", null, null, null, ByteString.EMPTY),
                        new PluginInfo("voice", null, null, null, ByteString.EMPTY)),
                null, false, 0, ByteString.EMPTY)));
        // Only render gets a file named after it plus ".so"; voice has none.
        File render = new File(dir, "render.so");
        Files.write(render.toPath(), new byte[]{1});
        List<PluginInfo> plugins = provider.queryManifests(query).get(0).getPluginList();
        // The plugins keep the manifest's order, and render's path is now the absolute path of
        // render.so.
        assertEquals(render.getAbsolutePath(), plugins.get(0).getPath());
        assertEquals("voice", plugins.get(1).getPluginName());
        // voice was listed with a null path, and it stays null.
        assertNull(plugins.get(1).getPath());
    }

    /**
     * Up to 100 rounds of 100 ms, about ten seconds. The condition is checked before each idle. A
     * timeout returns quietly, so the caller's assertions report the failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** A zipped config package: manifest, a database with one retry row, and data's signature. */
    private static byte[] configPackage(Application app, KeyPair keys, String version) throws Exception {
        // createTempFile reserves a unique name; deleting it lets openOrCreateDatabase create a
        // new database at that path.
        File dbFile = File.createTempFile("retry", ".db", app.getCacheDir());
        dbFile.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // count is a text column, so the row stores "5" as text.
        db.execSQL("create table retry (url text, count text)");
        db.execSQL("insert into retry values (?, ?)", new Object[]{"api.example.com", "5"});
        db.close();
        // The signature covers exactly the bytes of the closed database file.
        byte[] data = Files.readAllBytes(dbFile.toPath());
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(keys.getPrivate());
        signature.update(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Three entries: manifest, data, signature. Closing the zip stream writes the archive's
        // end before toByteArray reads it.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest"));
            // The version comes from the caller; both packages use "3", the version the server
            // answers.
            zip.write(("config_code=retry_conf\ntype=1\nversion=" + version).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("data"));
            zip.write(data);
            zip.putNextEntry(new ZipEntry("signature"));
            zip.write(signature.sign());
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, byte[] body) throws java.io.IOException {
        // The exact body length is declared, and closing the stream ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Writes two lowercase hex digits per byte: byte 10 gives "0a", and byte -1 gives "ff" because
     * %x treats a negative byte as unsigned.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
