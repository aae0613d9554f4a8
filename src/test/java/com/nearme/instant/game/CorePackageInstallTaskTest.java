/*
 * Drives the core-package steps against a temporary core folder: makePackage builds a downloaded
 * package (engine.js, this device's engine zip and a JSON-array manifest of names, hashes and a
 * description) plus the option Bundle that points at it. CorePackageInstallTask installs it into
 * core/<version>, CorePackageVerifyTask rechecks the installed files' hashes, and
 * CorePackageScanTask lists what is installed. setUp initialises the runtime with
 * rt_storage_path_core set to the temporary core folder before each test, and the assertions
 * expect installs under that folder. The download tests serve a package folder over a loopback
 * HTTP server and poll the main looper until the runtime's callback fires.
 */
package com.nearme.instant.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import app.instant.FileUtils2;
import app.instant.PackageVariant;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * A downloaded core package (manifest.json beside its files and the device's engine zip) is
 * installed into core/<version>, then verified and listed from there; a tampered, mislabelled or
 * escaping package is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = CorePackageInstallTaskTest.HostLinks.class)
public class CorePackageInstallTaskTest {

    /** The host's symlink call makes a real link, as the device's does. */
    @Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
    public static class HostLinks extends ShadowLinux {
        /**
         * Makes a real host symbolic link named newPath that points at oldPath, so a link made
         * during install resolves on the host file system; the argument order matches POSIX
         * symlink(target, linkpath).
         */
        @Implementation
        public void symlink(String oldPath, String newPath) throws IOException {
            Files.createSymbolicLink(new File(newPath).toPath(), new File(oldPath).toPath());
        }
    }

    /**
     * Per-test root holding core/ and every package or serving folder, removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The runtime keeps itself only weakly. */
    private InstantGameRuntimeImpl runtime;
    /**
     * Handed to the runtime as rt_storage_path_core; installed versions are expected at
     * coreDir/<version>.
     */
    private File coreDir;

    @Before
    public void setUp() throws Exception {
        coreDir = tmp.newFolder("core");
        Bundle config = new Bundle();
        // The config Bundle carries only the storage path for core packages; the other init
        // arguments are "user" and null.
        config.putString("rt_storage_path_core", coreDir.getPath());
        runtime = new InstantGameRuntimeImpl();
        runtime.init(RuntimeEnvironment.getApplication(), "user", config, null);
    }

    /**
     * Creates missing parent folders first, so nested paths such as core/1.0.0/engine.js can be
     * written, replaces any existing content and returns the file for chaining.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A package of engine.js and the device's engine zip (holding one file), listed under names. */
    private Bundle makePackage(String dirName, String version, String jsName) throws Exception {
        File dir = tmp.newFolder(dirName);
        // The engine name follows PackageVariant.getName(), so the package always carries the
        // engine zip for the variant the host reports.
        String engine = "engine-" + PackageVariant.getName();
        File js = write(new File(dir, "engine.js"), "game();");
        // The engine file is written to a separate fresh folder and only its zipped copy goes into
        // the package; its hash is taken from this unzipped copy, which the installed, unzipped
        // file must match.
        File lib = write(new File(tmp.newFolder(), engine), "native");
        // Try-with-resources closes the stream, so the zip is complete on disk before anything
        // reads it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, engine + ".zip")))) {
            zip.putNextEntry(new ZipEntry(engine));
            zip.write(Files.readAllBytes(lib.toPath()));
            zip.closeEntry();
        }
        // Manifest layout as built here: "core", the version, the file names, their hashes in the
        // same order, a list of three numbers, and the description. engine-mips.zip and its "00"
        // hash are listed but never written; the tests still install and download without it.
        JSONArray manifest = new JSONArray()
                .put("core").put(version)
                .put(new JSONArray().put(jsName).put(engine + ".zip").put("engine-mips.zip"))
                .put(new JSONArray().put(FileUtils2.getFileHash(js.getPath()))
                        .put(FileUtils2.getFileHash(lib.getPath())).put("00"))
                .put(new JSONArray().put(7).put(6).put(0))
                .put("desc " + version);
        File manifestFile = write(new File(dir, "manifest.json"), manifest.toString());
        // The options claim a version and description, point at the manifest and carry the
        // manifest's own hash, taken after it was written; the refusal test shows that a
        // mismatched version or hash is rejected.
        Bundle options = new Bundle();
        options.putString("rt_core_package_version", version);
        options.putString("rt_core_package_version_desc", "desc " + version);
        options.putString("rt_core_package_path", manifestFile.getPath());
        options.putString("rt_core_package_hash", FileUtils2.getFileHash(manifestFile.getPath()));
        return options;
    }

    @Test
    public void installedPackageVerifiesAndIsListedUntilTampered() throws Exception {
        Bundle options = makePackage("download", "1.0.0", "engine.js");
        File download = new File(options.getString("rt_core_package_path")).getParentFile();

        // A null result means success; failures are returned as a Throwable rather than thrown.
        assertNull(new CorePackageInstallTask(null).installInBackground(options));
        assertFalse("the download folder is removed", download.exists());
        File version = new File(coreDir, "1.0.0");
        assertEquals("game();", new String(Files.readAllBytes(new File(version, "engine.js").toPath())));
        // The engine zip is expected unpacked into the version folder under the bare engine name,
        // with its single entry's content.
        File engine = new File(version, "engine-" + PackageVariant.getName());
        assertEquals("native", new String(Files.readAllBytes(engine.toPath())));

        assertNull(new CorePackageVerifyTask(null).verifyBundle(options));
        // The one-slot array lets the anonymous callback store its result in a local that the test
        // reads afterwards.
        final Bundle[][] listed = new Bundle[1][];
        CorePackageScanTask scan = new CorePackageScanTask(new InstantGameRuntime.ListCallback() {
            public void onListLoaded(Bundle[] coreInfos) { listed[0] = coreInfos; }
            public void onError(Throwable error) { throw new AssertionError(error); }
        });
        // scanPackages and notifyResult run directly on the test thread, and the test expects the
        // callback to have fired by the next assertion, without idling any looper.
        scan.notifyResult(scan.scanPackages());
        assertEquals(1, listed[0].length);
        assertEquals("1.0.0", listed[0][0].getString("rt_core_package_version"));
        assertEquals("desc 1.0.0", listed[0][0].getString("rt_core_package_version_desc"));

        // a changed file fails the check, and the version is removed
        write(new File(version, "engine.js"), "cheat();");
        // After the rewrite, the hash check is expected to fail with a message ending in "hash
        // error" and to delete the whole version folder.
        Throwable error = new CorePackageVerifyTask(null).verifyBundle(options);
        assertTrue(error instanceof IOException && error.getMessage().endsWith("hash error"));
        assertFalse(version.exists());
    }

    @Test
    public void mislabelledOrEscapingPackagesAreRefused() throws Exception {
        Bundle options = makePackage("other", "2.0.0", "engine.js");
        // The package is built as 2.0.0 but the options claim 3.0.0; the mismatch is expected as
        // InvalidObjectException, with nothing placed under the claimed version.
        options.putString("rt_core_package_version", "3.0.0");
        assertTrue(new CorePackageInstallTask(null).installInBackground(options) instanceof InvalidObjectException);
        assertFalse(new File(coreDir, "3.0.0/engine.js").exists());

        // The manifest names ../engine.js, which resolves one level above the package folder; a
        // decoy is written there so that file exists. The install must fail with "wrong format"
        // and create neither core/4.0.0 nor core/engine.js, the place ../engine.js would reach
        // from the version folder.
        Bundle escaping = makePackage("escaping", "4.0.0", "../engine.js");
        write(new File(tmp.getRoot(), "engine.js"), "outside();");
        Throwable error = new CorePackageInstallTask(null).installInBackground(escaping);
        assertTrue(error instanceof IOException && error.getMessage().contains("wrong format"));
        assertFalse(new File(coreDir, "4.0.0").exists());
        assertFalse(new File(coreDir, "engine.js").exists());

        // a package whose manifest does not match its hash is refused and dropped
        Bundle corrupt = makePackage("corrupt", "5.0.0", "engine.js");
        // A hash that cannot match the manifest makes install return an IOException and delete the
        // downloaded manifest file.
        corrupt.putString("rt_core_package_hash", "0123456789abcdef0123456789abcdef");
        assertTrue(new CorePackageInstallTask(null).installInBackground(corrupt) instanceof IOException);
        assertFalse(new File(corrupt.getString("rt_core_package_path")).exists());
        // A Bundle with no package keys is refused as InvalidParameterException.
        assertTrue(new CorePackageInstallTask(null).installInBackground(new Bundle()) instanceof InvalidParameterException);
    }

    @Test
    public void downloadedPackageInstalls() throws Exception {
        Bundle served = makePackage("served", "6.0.0", "engine.js");
        File servedDir = new File(served.getString("rt_core_package_path")).getParentFile();
        // Port 0 lets the system pick a free loopback port, read back from getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Each request path maps onto the served folder; a missing file gets status 404 and
            // length -1, meaning no body, and writing the empty array then sends nothing.
            File file = new File(servedDir, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            File js = new File(servedDir, "engine.js");
            File hidden = new File(tmp.getRoot(), "hidden.js");
            // engine.js is moved aside so the first download meets a 404 for it and must report an
            // error; moving it back restores the package for the second attempt.
            assertTrue(js.renameTo(hidden));
            assertTrue("a missing file fails the download", download("6.0.0", base + "manifest.json").startsWith("error"));
            assertTrue(hidden.renameTo(js));

            // On success the callback returns the folder the files were saved into, which holds
            // manifest.json.
            String path = download("6.0.0", base + "manifest.json");
            File manifest = new File(path, "manifest.json");
            assertTrue(new File(path, "engine.js").isFile());
            assertFalse("only this device's engine zip is fetched", new File(path, "engine-mips.zip").exists());

            // Pointing the original options, with the same version and manifest hash, at the
            // downloaded manifest lets install and verify run on the downloaded copy.
            served.putString("rt_core_package_path", manifest.getPath());
            assertNull(new CorePackageInstallTask(null).installInBackground(served));
            assertNull(new CorePackageVerifyTask(null).verifyBundle(served));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fileWithoutExtensionIsDownloaded() throws Exception {
        // The manifest lists "engine" with no extension, and the served file is renamed to match;
        // its content and therefore its hash are unchanged.
        Bundle served = makePackage("plain", "7.0.0", "engine");
        File servedDir = new File(served.getString("rt_core_package_path")).getParentFile();
        assertTrue(new File(servedDir, "engine.js").renameTo(new File(servedDir, "engine")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // This server expects every request to exist; a missing file would fail the exchange
        // instead of answering 404.
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(new File(servedDir, exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String path = download("7.0.0", "http://127.0.0.1:" + server.getAddress().getPort() + "/manifest.json");
            // Passing the result as the message shows the "error ..." text if the download failed.
            assertTrue(path, new File(path, "engine").isFile());
        } finally {
            server.stop(0);
        }
    }

    /** The downloaded folder, or "error ..." when the download failed. */
    private String download(String version, String url) throws InterruptedException {
        // One-slot holder filled by either callback: onSuccess stores the folder, onError stores
        // "error " plus the exception.
        final String[] result = new String[1];
        Bundle core = new Bundle();
        core.putString("rt_core_package_version", version);
        core.putString("rt_core_package_url", url);
        runtime.downloadCorePackage(core, new InstantGameRuntime.DownloadCallback() {
            public void onStart() { }
            public void onSuccess(String path) { result[0] = path; }
            public void onError(Throwable ex) { result[0] = "error " + ex; }
            public void onProgress(int retryCount) { }
            public void onProgressBytes(long done, long total) { }
        });
        // Callbacks posted to the main looper run only when the test idles it, so this sleeps and
        // idles up to 500 times, about 5 s, until a result arrives; null is returned if none did.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
