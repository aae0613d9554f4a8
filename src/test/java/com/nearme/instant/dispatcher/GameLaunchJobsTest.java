package com.nearme.instant.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.AttributionSource;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.instant.GamePackageManager;
import app.instant.PrivilegeJson;
import app.instant.PrivilegeManager;
import app.instant.RemoteAppInfo;
import app.instant.TaskManager;
import app.instant.UpdateInfo;

import com.heytap.cdo.jits.privilege.domain.dto.JPrivilegeDto;
import com.heytap.xgame.GameRun;
import com.nearme.common.util.HashUtil;
import com.nearme.instant.ProcessRegistry;
import com.nearme.instant.dispatcher.preload.PreloadService;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.activity.GameTransferActivity;
import com.nearme.instant.quickgame.distribution.GameDistributionService;
import com.nearme.instant.quickgame.distribution.PackageInstallChecker;
import com.nearme.instant.quickgame.distribution.PreviewInfo;
import com.nearme.instant.quickgame.update.QgCheckUpdateActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jdk.security.jarsigner.JarSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * A game started as other apps start it: a hap link, a DispatchProvider insert and a
 * PreloadService message, each answering its caller. The game's signed package is on disk, served
 * on 127.0.0.1, and the platform has named it (TaskManager's record of it); before each test it is
 * installed through GameDistributionService as a launch installs it. The updates of a game the
 * platform stand-in serves come through the same launches.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchJobsTest {
    /** A game of its own for each test: the app drops a second launch of a game within a second. */
    private static int games;
    private static final String CALLER = "com.example.caller";
    private static final String PLATFORM_CALLER = "com.example.platformcaller";
    private static final String SECRET = "0123456789abcdef";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private String pkg;
    private HttpServer server;
    /** The certificate the game is signed with, which the callers are signed with too. */
    private byte[] certificate;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = "com.example.launch" + ++games;
        byte[] rpk = signedPackage();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, rpk.length);
            exchange.getResponseBody().write(rpk);
            exchange.close();
        });
        server.start();
        RemoteAppInfo info = new RemoteAppInfo();
        info.setPackageName(pkg);
        info.setAppId(7);
        info.setVersionId(1);
        info.setAppType(2);
        info.setName("Launch");
        info.setAppOrientation("portrait");
        info.setUpdateTimestamp(System.currentTimeMillis());
        info.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/" + pkg + ".rpk");
        info.setSize(rpk.length);
        info.setMd5(HashUtil.toHex(HashUtil.md5(rpk)));
        TaskManager.getInstance().putItem(info);
        bind(GameDistributionService.class);
        bind(PreloadService.class);
        // installed from the package, as a launch does once the platform has named it
        final int[] status = {-1};
        UpdateInfo update = new UpdateInfo(2, pkg);
        PackageInstallChecker.getInstance().registerListener(update, new PackageInstallChecker.InstallListener() {
            public void onInstallResult(UpdateInfo updateInfo, int code, int errorCode) { status[0] = code; }
            public void onProgress(UpdateInfo updateInfo, long current, long total) { }
            public void onPreviewInfo(UpdateInfo updateInfo, PreviewInfo previewInfo) { }
        });
        Bundle fetched = new Bundle();
        fetched.putBoolean("key_pkg_fetched", true);
        PackageInstallChecker.getInstance().install(update, null, fetched);
        for (int i = 0; i < 200 && status[0] != 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, status[0]);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void hapLinkStartsTheInstalledGame() throws Exception {
        Intent game = dispatch("hap://game/" + pkg);
        assertNotNull(game);
        GameActivity activity = (GameActivity) Robolectric.buildActivity(
                Class.forName(game.getComponent().getClassName()).asSubclass(Activity.class), game).setup().windowFocusChanged(true).get();
        for (int i = 0; i < 400 && !activity.isGameRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(GamePackageManager.getInstance().hasApp(pkg));
        assertTrue(activity.isGameRunning());
    }

    /** A link asking to show over the lock screen (swl=1, as JumpUtil writes it) starts the game so, offering no shortcut. */
    @Test
    public void lockScreenLinkStartsTheGameOverTheLockScreen() throws Exception {
        Intent game = dispatch("hap://game/" + pkg + "?swl=1");
        assertTrue(game.getBooleanExtra("show_when_locked", false));
        assertFalse(game.getBooleanExtra("shortcut", true));
    }

    @Test
    public void providerInsertStartsTheGameAndAnswersTheCaller() throws Exception {
        Cursor answer = insert("");
        assertEquals(1, answer.getInt(answer.getColumnIndex("code")));
        Intent game = nextGameStarted();
        assertEquals(pkg, game.getStringExtra("EXTRA_APP"));
        assertTrue(game.getBooleanExtra("APP_READY", false));
    }

    /** With a transfer key the launch waits for the caller to pick it up; without one it is refused. */
    @Test
    public void providerInsertWithTransferKeyStartsTheGameWhenTheCallerAsks() throws Exception {
        Cursor refused = insert("in_tsf=1");
        assertEquals(0, refused.getInt(refused.getColumnIndex("code")));

        Thread.sleep(1000);
        Cursor answer = insert("in_tsf=1&tsf_key=k1");
        assertEquals(1, answer.getInt(answer.getColumnIndex("code")));
        // the launch is done when the caller is answered: the game waits for the caller
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent transfer = new Intent().setClassName(app, GameTransferActivity.class.getName()).putExtra("tsf_key", "k1");
        Robolectric.buildActivity(GameTransferActivity.class, transfer).create();
        Intent game = nextGameStarted();
        assertEquals(pkg, game.getStringExtra("EXTRA_APP"));
        assertTrue(game.getBooleanExtra("APP_READY", false));
    }

    /** A preload of the installed game answers 0; a link no preload serves answers 1. */
    @Test
    public void preloadMessageAnswersTheCaller() throws Exception {
        assertEquals(0, preload("hap://game/" + pkg));
        assertEquals(1, preload("hap://app/" + pkg));
    }

    /** A game process that binds to the game with the service is kept by its own pid, the key it sends. */
    @Test
    public void aProcessBindingToTheGameIsKeptByItsOwnPid() throws Exception {
        int gameProcess = android.os.Process.myPid() + 1;
        Intent intent = new Intent(app, GameDistributionService.class);
        Messenger service = new Messenger(Robolectric.buildService(GameDistributionService.class, intent).create().get().onBind(intent));
        Bundle request = new Bundle();
        request.putString("app", new UpdateInfo(2, pkg).toJson().toString());
        request.putInt("key", gameProcess);
        Field processes = ProcessRegistry.class.getDeclaredField("processes");
        processes.setAccessible(true);
        Map<?, ?> bound = (Map<?, ?>) processes.get(ProcessRegistry.getInstance());

        service.send(Message.obtain(null, 4, request));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton(gameProcess), bound.get(request.getString("app")));

        service.send(Message.obtain(null, 5, request));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptySet(), bound.get(request.getString("app")));
    }

    /**
     * A game the platform stand-in serves (a copy of the sample game): a newer version is
     * downloaded, its signature checked and installed at once on a forced update (game_vid above
     * the installed one), and on the next launch once the app has heard of it (a launch asks the
     * platform in the background); one signed by another key (another server's) is refused, on a
     * forced update and on a preload, and the installed version is kept.
     */
    @Test
    public void newerVersionsThePlatformOffersAreInstalledUnderTheGamesKeyOnly() throws Exception {
        pkg = "com.example.sample";
        File game = gameFolder("platform");
        // a folder of its own: what a launch still at work asks the platform for stays version 3
        File otherGame = gameFolder("other");
        PlatformServer platform = new PlatformServer(game.getParentFile().getParentFile(), 0).start();
        PlatformServer otherKey = new PlatformServer(otherGame.getParentFile().getParentFile(), 0).start();
        platform.pointSettings();
        try {
            offer(game, 1);
            dispatch("hap://game/" + pkg);
            assertEquals(1, installedVersion(1));

            offer(game, 2);
            insert("game_vid=2");
            assertEquals(2, installedVersion(2));

            offer(game, 3);
            dispatch("hap://game/" + pkg);
            awaitTrue(() -> TaskManager.getInstance().getItem(pkg).getVersionId() == 3);
            Thread.sleep(1000);
            dispatch("hap://game/" + pkg);
            assertEquals(3, installedVersion(3));

            offer(otherGame, 4);
            otherKey.pointSettings();
            insert("game_vid=4");
            assertNotNull(nextGameStarted());
            assertEquals(2, preload("hap://game/" + pkg));
            assertEquals(3, GamePackageManager.getInstance().parseManifest(pkg).getVersionCode());
            assertEquals(3, TaskManager.getInstance().getTask(pkg).getSize());
        } finally {
            platform.stop();
            otherKey.stop();
        }
    }

    /** A platform folder under tmp with the sample game's script, and the game's folder in it. */
    private File gameFolder(String name) throws Exception {
        File game = new File(tmp.newFolder(name), "games/" + pkg);
        assertTrue(game.mkdirs());
        Files.copy(new File(PlatformServer.FOLDER, "games/" + pkg + "/game.js").toPath(), new File(game, "game.js").toPath());
        return game;
    }

    /** The sample game's manifest with this versionCode, offered from now on; a second later (the app drops a second launch of a game within a second). */
    private void offer(File game, int versionCode) throws Exception {
        String manifest = new String(Files.readAllBytes(new File(PlatformServer.FOLDER, "games/" + pkg + "/manifest.json").toPath()),
                StandardCharsets.UTF_8);
        Files.write(new File(game, "manifest.json").toPath(),
                manifest.replace("\"versionCode\": 1", "\"versionCode\": " + versionCode).getBytes(StandardCharsets.UTF_8));
        Thread.sleep(1000);
    }

    /** The installed version of the game once it is this one (twenty seconds at most), else the one installed then. */
    private int installedVersion(int expected) throws Exception {
        awaitTrue(() -> GamePackageManager.getInstance().parseManifest(pkg) != null
                && GamePackageManager.getInstance().parseManifest(pkg).getVersionCode() == expected);
        return GamePackageManager.getInstance().parseManifest(pkg).getVersionCode();
    }

    private static void awaitTrue(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A caller whose privilege is not kept here gets it from the platform, whose folder names it. */
    @Test
    public void providerInsertByACallerThePlatformNamesStartsTheGame() throws Exception {
        PlatformServer platform = TestFolder.serve();
        try {
            Files.write(new File(platform.getFolder(), "privileges.json").toPath(), ("[{\"id\":\"7\",\"pkg\":\""
                    + PLATFORM_CALLER + "\",\"secret\":\"" + SECRET + "\",\"pri\":\"/game\"}]").getBytes(StandardCharsets.UTF_8));
            Cursor answer = insert(PLATFORM_CALLER, 10124, "7", "");
            assertEquals(1, answer.getInt(answer.getColumnIndex("code")));
            assertEquals(pkg, nextGameStarted().getStringExtra("EXTRA_APP"));
        } finally {
            platform.stop();
            // the privileges it has kept are read anew from the preferences, as by a new process
            GameRun.setStatic(PrivilegeManager.class, "instance", null);
        }
    }

    /** The request as another app sends it: its url and timestamp sealed with the secret it shares with the platform. */
    private Cursor insert(String extendParams) throws Exception {
        JPrivilegeDto privilege = new JPrivilegeDto();
        privilege.setPkgName(CALLER);
        privilege.setSecret(SECRET);
        privilege.setPrivileges("/game");
        app.getSharedPreferences(app.getPackageName() + "_priv", 0).edit()
                .putString("privs", PrivilegeJson.toJson(Collections.singletonMap(CALLER, privilege))).commit();
        return insert(CALLER, 10123, "2", extendParams);
    }

    private Cursor insert(String callerPkg, int uid, String origin, String extendParams) throws Exception {
        Uri uri = Uri.parse("content://com.heytap.xgame.dispatcher/" + seal(SECRET, "ts=" + System.currentTimeMillis()));
        ContentValues values = new ContentValues();
        values.put("req_url", seal(SECRET, "hap://game/" + pkg));
        values.put("origin", origin);
        values.put("EXTRA_EXTEND_PARAMS", extendParams);
        PackageInfo caller = new PackageInfo();
        caller.packageName = callerPkg;
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = callerPkg;
        caller.applicationInfo.uid = uid;
        caller.signatures = new Signature[] {new Signature(certificate)};
        shadowOf(app.getPackageManager()).installPackage(caller);
        ContentProvider provider = app.getContentResolver()
                .acquireContentProviderClient(uri).getLocalContentProvider();
        ShadowBinder.setCallingUid(uid);
        provider.getIContentProvider().insert(
                new AttributionSource.Builder(uid).setPackageName(callerPkg).build(), uri, values, null);
        ShadowBinder.reset();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor answer = provider.query(uri, null, null, null, null);
            if (answer != null) {
                answer.moveToFirst();
                return answer;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }

    private static String seal(String secret, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "AES"));
        return HashUtil.toHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private int preload(String link) throws Exception {
        Intent intent = new Intent(app, PreloadService.class);
        Messenger service = new Messenger(Robolectric.buildService(PreloadService.class, intent).create().get().onBind(intent));
        final Message[] reply = new Message[1];
        Message request = Message.obtain(null, 1);
        request.getData().putString("uri", link);
        request.arg2 = 5;
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        });
        service.send(request);
        for (int i = 0; i < 200 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(5, reply[0].arg2);
        return reply[0].arg1;
    }

    private void bind(Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    private Intent dispatch(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        view.setClassName(app, info.activityInfo.name);
        Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), view).setup();
        return nextGameStarted();
    }

    /** The game activity started next (the launch goes on in the background), or null. */
    private Intent nextGameStarted() throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.hasExtra("EXTRA_APP")) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The game's manifest and script, zipped and signed like a jar with a key keytool makes. */
    private byte[] signedPackage() throws Exception {
        File store = new File(tmp.getRoot(), "key.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret",
                "-alias", "game", "-keyalg", "RSA", "-dname", "CN=game").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        certificate = keys.getCertificate("game").getEncoded();
        File zip = tmp.newFile("game.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("manifest.json"));
            out.write(("{\"package\":\"" + pkg + "\",\"name\":\"Launch\",\"versionName\":\"1.0\",\"versionCode\":1,"
                    + "\"orientation\":\"portrait\"}").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("game.js"));
            out.write("console.log('launch');".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        try (ZipFile in = new ZipFile(zip)) {
            new JarSigner.Builder((KeyStore.PrivateKeyEntry) keys.getEntry("game",
                    new KeyStore.PasswordProtection("secret".toCharArray()))).build().sign(in, signed);
        }
        return signed.toByteArray();
    }

    /**
     * A game that needs a newer platform than the app's, opened from its link, opens the update
     * screen: its install fails so, and so do its two retries, forced updates whose results the
     * game hears too.
     */
    @Test
    public void hapLinkToAGameNeedingANewerPlatformOpensTheUpdateScreen() throws Exception {
        pkg = "com.example.newer";
        PlatformServer platform = TestFolder.serve(pkg);
        try {
            Files.write(new File(platform.getFolder(), "games/" + pkg + "/manifest.json").toPath(),
                    ("{\"package\":\"" + pkg + "\",\"versionCode\":1,\"minPlatformVersion\":1099}").getBytes(StandardCharsets.UTF_8));
            Intent game = dispatch("hap://game/" + pkg);
            Robolectric.buildActivity(Class.forName(game.getComponent().getClassName()).asSubclass(Activity.class), game).setup().windowFocusChanged(true);
            // the clock runs on for the retries, each a second after a failure, well within the install's 60 s timeout
            assertTrue(GameRun.idleUntil(Duration.ofMillis(100), () -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(QgCheckUpdateActivity.class.getName());
            }));
        } finally {
            platform.stop();
            // the game's process ends with its activity: the next launch finds no game activity
            GameRun.setStatic(GameActivity.class, "sInstance", null);
        }
    }
}
