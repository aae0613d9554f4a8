package app.instant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.heytap.upgrade.model.UpgradeInfo;
import com.nearme.common.util.HashUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The app's own upgrade, once a check has saved the offer: the package is downloaded and passes
 * the offer's MD5 check.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {
    private static final byte[] APK = "the new version".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private HttpServer server;
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the device is online
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        UpdateManager.getInstance(app).setDownloadCallback(new DownloadCallback() {
            public void onDownloadProgress(int percent, long total) { }
            public void onDownloadFailed() { result[0] = "failed"; }
            public void onDownloadSuccess(File src) { result[0] = src.getPath(); }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadPassesTheOffersMd5Check() throws Exception {
        download(HashUtil.toHex(HashUtil.md5(APK)));
        assertArrayEquals(APK, Files.readAllBytes(new File(result[0]).toPath()));
        assertEquals(result[0], UpgradeUtils.getApkFilePath(app));
    }

    private void download(String md5) throws InterruptedException {
        UpgradeInfo offer = new UpgradeInfo();
        offer.versionCode = 2;
        offer.apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/xgame.apk";
        offer.apkMd5 = md5;
        UpgradePrefs.saveUpgradeInfo(app, offer);
        UpdateManager.getInstance(app).startDownload();
        for (int i = 0; i < 250 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
