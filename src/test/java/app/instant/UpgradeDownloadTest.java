/*
 * Serves a fixed byte body from a loopback JDK HttpServer and runs the app's upgrade download
 * against it twice. Before each run, an offer is saved whose MD5 either mismatches or matches
 * those bytes. The download helper saves the offer and starts a DownloadTask. The task's callback
 * writes either "error N" or the downloaded file's path into a one-slot array, and the helper
 * pumps the Robolectric main looper until that slot fills. The mismatching run goes first, so the
 * check that no package file exists can't be spoiled by the file the matching run leaves behind.
 */
package app.instant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.heytap.upgrade.model.UpgradeInfo;
import com.nearme.common.util.HashUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's own upgrade download, once a check has saved the offer: the package is kept when it
 * passes the offer's MD5 check, and dropped with code 22 when it does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpgradeDownloadTest {
    /**
     * The body the server returns; only the second offer carries the MD5 of exactly these bytes.
     */
    private static final byte[] APK = "the new version".getBytes(StandardCharsets.UTF_8);

    /**
     * Shared with download(), which reads both fields when it builds each offer; url is set only
     * once the server's port is known.
     */
    private Application app;
    private String url;

    @Test
    public void downloadIsKeptOnlyWhenItPassesTheOffersMd5Check() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The declared length equals the body length, so the client reads exactly the APK
            // bytes and then the exchange ends.
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/xgame.apk";
        try {
            // The offer carries the MD5 of a different string, so the bytes fail the check and the
            // error callback reports code 22.
            assertEquals("error 22", download(HashUtil.md5Hex("another version")));
            // A failed check leaves no file at the package path.
            assertFalse(new File(UpgradeUtils.getApkFilePath(app)).exists());

            // The hash of the exact bytes served, in hex, so this offer passes and the callback
            // gets the kept file.
            String apk = download(HashUtil.toHex(HashUtil.md5(APK)));
            assertEquals(UpgradeUtils.getApkFilePath(app), apk);
            assertArrayEquals(APK, Files.readAllBytes(new File(apk).toPath()));
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Returns "error <code>", the downloaded file's path, or null if neither callback fired during
     * the wait.
     */
    private String download(String md5) throws InterruptedException {
        UpgradeInfo offer = new UpgradeInfo();
        offer.versionCode = 2;
        offer.apkUrl = url;
        offer.apkMd5 = md5;
        // DownloadTask.create receives only the context, so the URL and MD5 reach the task through
        // this saved offer.
        UpgradePrefs.saveUpgradeInfo(app, offer);
        // A one-element array lets the anonymous callback store a result that this method then
        // reads.
        final String[] result = new String[1];
        DownloadTask.create(app).setCallback(new UpgradeCallback2() {
            public void onStart() { }
            public void onError(int errorCode) { result[0] = "error " + errorCode; }
            public void onProgress(int progress, long downloadSize) { }
            public void onUpgradeFound(UpgradeInfo upgradeInfo) { }
            public void onDownloadComplete(File file) { result[0] = file.getPath(); }
            public void onPause() { }
        }).startDownload();
        // Up to 250 rounds of 20 ms, about five seconds. Idling the main looper runs the callbacks
        // posted to it.
        for (int i = 0; i < 250 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }
}
