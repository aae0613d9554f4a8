package com.heytap.xgame;

import static com.heytap.xgame.GameRun.answer;
import static com.heytap.xgame.GameRun.call;
import static com.heytap.xgame.GameRun.callOnUiThread;
import static com.heytap.xgame.GameRun.createService;
import static com.heytap.xgame.GameRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import app.instant.AccountStats;
import app.instant.AntiAddictionManager;
import app.instant.InstantGameService;
import app.instant.LoginManager;
import app.instant.RealNameManager;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.instant.game.JNI;
import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.game.InstantMobAdManager;
import com.nearme.instant.quickgame.game.InstantSdkManager;
import com.nearme.play.account.auth.ui.IdCardDialog;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import platformserver.PlatformServer;
import platformserver.TestFolder;
import platformserver.Users;

/**
 * The platform's account jobs in a running game, with the platform server stand-in up: sign-in
 * and the user info, anti-addiction and real name, pay and its result, cloud storage, the voice
 * token, the shortcut a user's link makes and the game's shortcut strategy, the engine's ad config.
 * The engine's calls are made
 * as the native engine makes them (JNI minds no access modifiers): InstantSdk.createService(name),
 * then __callVoidFuncOnUiThread with a NativeFuncCallback, and JNI's static _onJniGetUserInfo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlatformAccountTest.ShadowEngine.class)
public class PlatformAccountTest {

    private static final String GAME = "com.example.sample";
    /** The main looper's clock runs on by this a round while a test waits, for the app's delays. */
    private static final Duration CLOCK = Duration.ofMillis(100);
    /** One server for these tests: the app reads its settings once, when their classes load. */
    private static PlatformServer server;
    private static Users users;

    /** The engine's end of JNI.onGetUserInfo: what the game is told. */
    @Implements(value = JNI.class, isInAndroidSdk = false)
    public static class ShadowEngine {
        static final BlockingQueue<String> userInfo = new LinkedBlockingQueue<>();

        @Implementation
        public static void onGetUserInfo(int code, String info) {
            userInfo.add(code + " " + info);
        }
    }

    /** The server's folder is a copy of the stand-in's, so that a test can give a game a config of its own. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            Path from = Paths.get(PlatformServer.FOLDER);
            Path folder = Files.createTempDirectory("platform");
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files.skip(1)::iterator) {
                    Files.copy(file, folder.resolve(from.relativize(file).toString()));
                }
            }
            server = new PlatformServer(folder.toFile(), 0).start();
            Field field = PlatformServer.class.getDeclaredField("users");
            field.setAccessible(true);
            users = (Users) field.get(server);
        }
        server.pointSettings();
    }

    /**
     * Each game runs in a process of its own: the process-wide state an earlier one left goes,
     * the engine's game handle with it.
     */
    @Before
    public void newGameProcess() throws Exception {
        GameRun.setStatic(GameActivity.class, "sInstance", null);
        GameRun.setStatic(InstantSdkManager.class, "instance", null);
        GameRun.setStatic(InstantGameSdk.class, "initialized", false);
        GameRun.setStatic(InstantGameSdk.class, "userConfig", null);
        GameRun.setStatic(LoginManager.class, "instance", null);
        GameRun.setStatic(AccountStats.class, "instance", null);
        GameRun.setStatic(AntiAddictionManager.class, "instance", null);
        GameRun.setStatic(RealNameManager.class, "instance", null);
        GameRun.setStatic(AccountAgent.class, "sAgent", null);
        GameRun.setStatic(Class.forName("com.nearme.instant.game.GameHandleLoader"), "appHandleRef", null);
        GameRun.setStatic(Class.forName("com.nearme.instant.game.GameHandleLoader"), "internalHandleRef", null);
        InstantGameService.initialized = false;
    }

    /** The sample game, installed, started in the first slot as the dispatcher starts it, and run. */
    private static GameActivity startGame() throws Exception {
        GameRun.install(GAME, "{\"package\":\"" + GAME + "\",\"name\":\"Sample\",\"versionCode\":1}");
        GameActivity game = GameRun.start(GameRun.ready(GAME)).windowFocusChanged(true).get();
        assertTrue(game.isGameRunning());
        return game;
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * base.login with nobody signed in on the device, answered by the login dialog's account
     * button: the account app signs the device's account in; the game gets the platform's user.
     */
    private static JSONObject signInByTheAccountButton(InstantService quickGame) throws Exception {
        return signInByTheLoginDialog(quickGame, SdkResourceIds.ViewIdRes.confirm_button);
    }

    /** base.login with nobody signed in on the device, answered by the login dialog's guest path. */
    private static JSONObject signInAsGuest(InstantService quickGame) throws Exception {
        return signInByTheLoginDialog(quickGame, SdkResourceIds.ViewIdRes.secondary_button);
    }

    /** base.login with nobody signed in on the device, answered by this button of the login dialog. */
    private static JSONObject signInByTheLoginDialog(InstantService quickGame, int button) throws Exception {
        BlockingQueue<String> login = callOnUiThread(quickGame, "base.login", "{}");
        assertTrue(idleUntil(CLOCK, () -> showingDialog() != null));
        showingDialog().findViewById(button).performClick();
        String answer = answer(CLOCK, login);
        assertTrue(answer, answer.startsWith("0 "));
        JSONObject user = new JSONObject(answer.substring(2));
        // the login's network thread answers the game before it keeps the user; the engine hands
        // the answer on through its own thread, so the game's next call finds the user kept
        assertTrue(idleUntil(CLOCK, () -> InstantGameSdk.getUserConfig().getUserInfo() != null
                && user.optString("uid").equals(InstantGameSdk.getUserConfig().getUserInfo().optString("uid"))));
        return user;
    }

    /** The game's anti-addiction config, the stand-in's with a real-name check at the game's start. */
    private static File realNameAtStart() throws Exception {
        File config = new File(server.getFolder(), "games/" + GAME + "/anti_addiction.json");
        String standIn = new String(Files.readAllBytes(new File(server.getFolder(), "anti_addiction.json").toPath()));
        Files.write(config.toPath(), standIn.replace("\"gameType\": 0", "\"gameType\": 2").getBytes());
        return config;
    }

    @Test
    public void baseLoginSignsAGuestInAndGetUserInfoGivesThatUser() throws Exception {
        startGame();
        JSONObject user = signInAsGuest(createService("quickGame"));
        assertEquals("true", user.getString("isTourist"));
        assertFalse(user.getString("token").isEmpty());

        ShadowEngine.userInfo.clear();
        Method getUserInfo = JNI.class.getDeclaredMethod("_onJniGetUserInfo");
        getUserInfo.setAccessible(true);
        getUserInfo.invoke(null);
        String info = answer(CLOCK, ShadowEngine.userInfo);
        assertTrue(info, info.startsWith("0 "));
        assertEquals(user.getString("uid"), new JSONObject(info.substring(2)).getString("userID"));
    }

    @Test
    public void theAccountButtonSignsTheDevicesAccountInAndTheNextGameFindsItSignedIn() throws Exception {
        startGame();
        JSONObject login = signInByTheAccountButton(createService("quickGame"));
        assertEquals("false", login.getString("isTourist"));
        // the platform login of the account, kept for its platform token
        assertTrue(idleUntil(CLOCK, () -> AccountStats.getInstance().isLogin()));
        Users.User user = users.byToken(AccountStats.getInstance().getPlatToken());
        assertNotNull(user);
        assertFalse(user.guest);
        assertEquals(user.uid, login.getString("uid"));

        // the next game, in a process of its own, finds the account signed in
        newGameProcess();
        startGame();
        createService("quickGame");
        assertTrue(idleUntil(CLOCK, () -> AccountStats.getInstance().isLogin()));
        assertEquals(user.uid, AccountStats.getInstance().getUid());
    }

    @Test
    public void aGameThatAsksForRealNameAtStartShowsTheAccountTheRealNameDialog() throws Exception {
        File config = realNameAtStart();
        try {
            startGame();
            signInByTheAccountButton(createService("quickGame"));
            // anti-addiction starts five seconds after the login; the query with the platform
            // token finds the account's user, not real-named
            assertTrue(idleUntil(CLOCK, () -> showingDialog() instanceof IdCardDialog));
        } finally {
            config.delete();
        }
    }

    @Test
    public void aGuestWhoSignsInWithTheAccountIsAskedForRealName() throws Exception {
        File config = realNameAtStart();
        try {
            startGame();
            InstantService quickGame = createService("quickGame");
            signInAsGuest(quickGame);
            // anti-addiction starts five seconds after the login and takes the guest for a guest
            assertTrue(idleUntil(CLOCK, () -> ShadowLog.getLogs().stream()
                    .anyMatch(log -> log.msg.equals("startTimeControl; u as guest"))));
            // the account's login starts it again; the account is not real-named
            signInByTheAccountButton(quickGame);
            assertTrue(idleUntil(CLOCK, () -> showingDialog() instanceof IdCardDialog));
        } finally {
            config.delete();
        }
    }

    @Test
    public void anAccountUsersPayPassesTheRealNameQueryAndMakesAnOrderThatStaysUnpaid() throws Exception {
        startGame();
        InstantService quickGame = createService("quickGame");
        signInByTheAccountButton(quickGame);
        assertTrue(idleUntil(CLOCK, () -> AccountStats.getInstance().isLogin()));
        Users.User user = users.byToken(AccountStats.getInstance().getPlatToken());
        // anti-addiction starts five seconds after the login and asks for the game's config
        assertTrue(idleUntil(CLOCK, () -> AntiAddictionManager.getInstance().isControlledOnPay() == 2));

        BlockingQueue<String> pay = callOnUiThread(quickGame, "base.pay",
                "{\"orderNo\":\"game-order-1\",\"timestamp\":1700000000000,\"paySign\":\"sign\"}");
        // the user is not real-named: the real-name dialog, which this config lets the user skip
        assertTrue(idleUntil(CLOCK, () -> showingDialog() instanceof IdCardDialog));
        showingDialog().findViewById(shared.core.common.R.id.NEGATIVE).performClick();
        assertTrue(idleUntil(CLOCK, () -> showingDialog() instanceof NearAlertDialog));
        ((NearAlertDialog) showingDialog()).controller.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the order is made; no pay app is installed to pay it, and the game is told so
        String answer = answer(CLOCK, pay);
        assertFalse(answer, answer.startsWith("0 "));
        assertEquals(1, user.orders.size());
        Users.Order order = user.orders.get(0);
        assertEquals("game-order-1", order.gameOrderNo);
        assertFalse(order.paid);

        // the platform's pay result, once it has answered, has not reported it paid
        ShadowLog.clear();
        callOnUiThread(quickGame, "base.testPayResult", new JSONObject().put("orderId", order.orderId).toString());
        assertTrue(idleUntil(CLOCK, () -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("/instant-game-open/pay/result?orderNo=" + order.orderId + "#"))));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains(order.orderId));
        // only a test's own call marks it paid; then the platform reports it so
        users.markPaid(order.orderId);
        callOnUiThread(quickGame, "base.testPayResult", new JSONObject().put("orderId", order.orderId).toString());
        assertTrue(idleUntil(CLOCK, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(order.orderId)));
    }

    @Test
    public void aSignedInUsersVoiceJoinGetsItsTokenAndReachesTheRtcEngine() throws Exception {
        startGame();
        signInByTheAccountButton(createService("quickGame"));
        InstantService voice = createService("VoiceService");
        assertTrue(idleUntil(CLOCK, () -> AccountStats.getInstance().isLogin()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);

        String join = answer(CLOCK, call(voice, "voice.joinVoIPChat",
                "{\"groupId\":\"room-1\",\"nonceStr\":\"nonce\",\"timeStamp\":1700000000,\"signature\":\"sign\"}"));
        // the stand-in answered the user's token; the RTC engine, which is not rebuilt, cannot join
        assertEquals("-1000 {\"errCode\":-1000,\"errMsg\":\"join channel failed: -7\"}", join);
    }

    @Test
    public void theFoldersAdConfigFiltersTheAdTypesOfTheGamesOrigin() throws Exception {
        File config = new File(server.getFolder(), "ad_config.json");
        Files.write(config.toPath(), "{\"adTypeCode\":\"6\",\"forBiddenOpenAd\":true}".getBytes());
        try {
            GameRun.install(GAME, "{\"package\":\"" + GAME + "\",\"name\":\"Sample\",\"versionCode\":1}");
            GameActivity game = GameRun.start(GameRun.ready(GAME).putExtra("EXTRA_ORIGIN", "com.example.launcher")).get();
            createService("quickGame");
            // the engine's ad config for the game's origin: the ad types it filters, and no splash
            InstantMobAdManager ads = InstantMobAdManager.getInstance(game);
            assertTrue(idleUntil(CLOCK, () -> ads.getFilterCodeByOrigin(game, "com.example.launcher") == 6));
        } finally {
            config.delete();
        }
    }

    @Test
    public void aLinkWithASignedInUsersTokenMakesTheGamesShortcutOnceThePlatformAllowsIt() throws Exception {
        String token = TestFolder.signIn(server, "device-1");
        File version = GameRun.install(GAME, "{\"package\":\"" + GAME + "\",\"name\":\"Sample\",\"versionCode\":1,"
                + "\"icon\":\"icon.png\"}");
        try (FileOutputStream icon = new FileOutputStream(new File(version, "icon.png"))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        }
        GameActivity game = GameRun.start(GameRun.ready(GAME)
                .setData(Uri.parse("hap://game/" + GAME + "?token=" + token + "&apiKey=key"))).windowFocusChanged(true).get();
        ShortcutManager launcher = game.getSystemService(ShortcutManager.class);
        assertTrue(idleUntil(CLOCK, () -> !launcher.getPinnedShortcuts().isEmpty()));
        assertEquals(GAME, launcher.getPinnedShortcuts().get(0).getId());
    }

    @Test
    public void aSignedInUsersGameKeepsTheShortcutStrategyItsFolderNames() throws Exception {
        File strategy = new File(server.getFolder(), "games/" + GAME + "/shortcut.json");
        Files.write(strategy.toPath(), "{\"strategyId\":7,\"version\":1,\"strategyType\":1}".getBytes());
        try {
            GameActivity game = startGame();
            signInByTheAccountButton(createService("quickGame"));
            // anti-addiction starts five seconds after the login; this config has no time rule for
            // the account, so the shortcut strategy is asked for and kept
            assertTrue(idleUntil(CLOCK, () -> game.getSharedPreferences("game_sc_strategy", 0)
                    .getLong("pkg_" + GAME, 0L) == 7L));
        } finally {
            strategy.delete();
        }
    }

    @Test
    public void cloudStorageKeepsTheSignedInUsersKeysAndAnswersAMissingKeyList() throws Exception {
        startGame();
        signInByTheAccountButton(createService("quickGame"));
        InstantService common = createService("CommonService");
        assertTrue(idleUntil(CLOCK, () -> AccountStats.getInstance().isLogin()));

        String kvs = new JSONArray().put(new JSONObject().put("level", "3").put("coins", "120").toString()).toString();
        String set = answer(CLOCK, callOnUiThread(common, "setUserCloudStorage", new JSONObject().put("KVDataList", kvs).toString()));
        assertTrue(set, set.startsWith("0 "));
        String bothKeys = new JSONObject().put("keyList", new JSONArray().put("level").put("coins").toString()).toString();
        String get = answer(CLOCK, callOnUiThread(common, "getUserCloudStorage", bothKeys));
        assertTrue(get, get.startsWith("0 "));
        assertEquals("[{\"level\":\"3\"},{\"coins\":\"120\"}]", new JSONObject(get.substring(2)).getString("KVDataList"));

        String removeLevel = new JSONObject().put("keyList", new JSONArray().put("level").toString()).toString();
        String remove = answer(CLOCK, callOnUiThread(common, "removeUserCloudStorage", removeLevel));
        assertTrue(remove, remove.startsWith("0 "));
        get = answer(CLOCK, callOnUiThread(common, "getUserCloudStorage", bothKeys));
        assertEquals("[{\"coins\":\"120\"}]", new JSONObject(get.substring(2)).getString("KVDataList"));

        // no key list: the code's error for a request it cannot read
        String missing = answer(CLOCK, callOnUiThread(common, "getUserCloudStorage", "{}"));
        assertTrue(missing, missing.startsWith("-2 "));
    }
}
