package com.nearme.instant.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.instant.ComponentManager;
import app.instant.NetworkInitializer;
import app.instant.NetworkManager;
import app.instant.Prefs;

import com.heytap.nearx.tap.RetryPolicyRegistry;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import platformserver.PlatformServer;

/**
 * The network engine's center, with the platform server stand-in: its DNS asks the HTTP-DNS
 * server for names only that server knows, and the config alarm's run fetches and applies the
 * platform's daily config and the center's cloud config.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCenterJobsTest {
    private static final String HOST = "platform.example.test";

    /**
     * Both jobs in one test: the engine makes its center once a process, and the config alarm
     * checks the center's cloud config.
     */
    @Test
    public void engineReachesServerOnlyNamesAndConfigAlarmAppliesTheDailyAndCloudConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = Files.createTempDirectory("platform").toFile();
        write(new File(folder, "dns/hosts"), HOST + " 127.0.0.1\n");
        File retries = new File(folder, "cloudconfig/RetryConfigProvider.csv");
        write(retries, "url,count\n" + HOST + ",1\n");
        PlatformServer server = new PlatformServer(folder, 0).start();
        System.setProperty("CUSTOM_DNS", "true");
        System.setProperty("RELEASE_ENV", "false");
        try {
            server.pointSettings();
            // a request through the app's engine by a name only the DNS server knows reaches it
            assertEquals(HOST, requestThroughEngine(server, "/dns/white_list"));
            // the center made for it has the product's cloud config
            waitFor(() -> retryCount() == 1);
            assertEquals(1, retryCount());

            // the config changes on the server; the device was set up long ago, the user agreed
            // to network use and the morning's scatter is done
            write(retries, "url,count\n" + HOST + ",5\n");
            write(new File(folder, "daily_config.json"), "{\"self.update.interval\":7}");
            Prefs.setCtaPassed(app);
            Prefs.setPreDevicesGuidePassTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
            Prefs.setPreScatterConfigAlarm(System.currentTimeMillis());
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlarmManager.ScheduledAlarm alarm =
                    shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            assertNotNull(alarm);
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            Robolectric.buildService(ConfigAlarmService.class, fired).create().startCommand(0, 1);
            // the run waits up to two minutes before its job; the new count is clamped to 2
            waitFor(() -> {
                ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
                return retryCount() == 2;
            });
            assertEquals(2, retryCount());
            waitFor(() -> Prefs.getSelfUpdateInterval() == 7);
            assertEquals(7, Prefs.getSelfUpdateInterval());
        } finally {
            System.clearProperty("CUSTOM_DNS");
            System.clearProperty("RELEASE_ENV");
            server.stop();
        }
    }

    /** A redirect to a path on the same server is followed to that path of the server. */
    @Test
    public void engineFollowsARelativeRedirect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentManager components = ComponentManager.getInstance(app);
        NetworkManager client = new NetworkInitializer.Builder(app).setCacheProvider(components)
                .setSerializer(components).build().getClient();
        com.sun.net.httpserver.HttpServer server =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
            if ("/".equals(exchange.getRequestURI().getPath())) {
                exchange.getResponseHeaders().add("Location", "/moved");
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            NetworkResponse response = client.executeNetwork(
                    new Request("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
            assertEquals("/moved", new String(response.getData(), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    /** The body of a request to the stand-in by the name only its DNS knows, through the app's engine. */
    private static String requestThroughEngine(PlatformServer server, String path) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentManager components = ComponentManager.getInstance(app);
        NetworkManager client = new NetworkInitializer.Builder(app).setCacheProvider(components)
                .setSerializer(components).build().getClient();
        String url = "http://" + HOST + ":" + server.getUrl().replaceAll(".*:", "") + path;
        String[] answer = {null};
        waitFor(() -> {
            try {
                NetworkResponse response = client.executeNetwork(new Request(url));
                answer[0] = new String(response.getData(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                answer[0] = null;
            }
            return answer[0] != null;
        });
        return answer[0];
    }

    private static int retryCount() {
        return RetryPolicyRegistry.INSTANCE.getOrCreate("com.heytap.xgame").getRetryCountForHost(HOST);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
