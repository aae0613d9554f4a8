/*
 * Drives a sample game through the SDK calls its engine makes, using GameRun to install, start and
 * call it, and reads each answer from the returned queue as "code msg". Each test either starts
 * the game with startGame or starts it directly and keeps the controller, then creates services by
 * name and calls them. Tests that need platform data serve a TestFolder, write JSON such as
 * engine_config.json into its folder before the game starts, and stop the server in a finally
 * block. newGameProcess clears process-wide statics before and after every test, and endGame tears
 * down any activity the test started.
 */
package com.heytap.xgame;

import static com.heytap.xgame.GameRun.answer;
import static com.heytap.xgame.GameRun.call;
import static com.heytap.xgame.GameRun.createService;
import static com.heytap.xgame.GameRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ProgressBar;

import app.instant.CommonUtil;
import app.instant.EngineConfigManager;
import app.instant.HallGuideInstaller2;
import app.instant.InstantGameService;

import com.client.platform.opensdk.pay.PayPackageNames;
import com.heytap.vip.sdk.VIPAgent;
import com.heytap.vip.webview.WebExtCompatActivity;
import com.nearme.instant.game.InstantGameHandle;
import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.RestartGameHelperActivity;
import com.nearme.instant.quickgame.game.GameDistributionManager;
import com.nearme.instant.quickgame.game.InstantSdkManager;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.game.toolbar.DialogDataWrapper;
import com.nearme.play.sdk.game.toolbar.ResourceIds;
import com.nearme.play.sdk.splash.SplashAdManager;
import com.synerel.KeyguardHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * The game's SDK calls in a running game, made as the native engine makes them:
 * InstantSdk.createService(name), then __callVoidFuncOnThread / __callVoidFuncOnUiThread with a
 * NativeFuncCallback (the engine reaches them through JNI, which minds no access modifiers).
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkCallsTest {

    /**
     * The package the game is installed under, also used in the hap link and checked against the
     * manifest's package field.
     */
    private static final String GAME = "com.example.sample";

    /**
     * JUnit makes a new test instance per test, so this starts null and stays null if the start
     * throws before it is assigned; endGame checks for that.
     */
    private ActivityController<GameActivity.GameLauncher0> controller;
    private GameActivity game;

    /**
     * Each game runs in a process of its own, while the tests share one: the process-wide state a
     * game sets up is cleared before it starts and after it ends, as a new process would have it.
     */
    @Before
    @After
    public void newGameProcess() throws Exception {
        // Each of these singletons is nulled so the next start builds it again instead of reusing
        // one a previous test set up.
        GameRun.setStatic(GameActivity.class, "sInstance", null);
        GameRun.setStatic(InstantSdkManager.class, "instance", null);
        GameRun.setStatic(InstantGameSdk.class, "initialized", false);
        GameRun.setStatic(EngineConfigManager.class, "instance", null);
        GameRun.setStatic(NetworkManager.class, "instance", null);
        GameRun.setStatic(SplashAdManager.class, "currentAd", null);
        // This flag is a plain public static, so it is set directly rather than through
        // reflection.
        InstantGameService.initialized = false;
        // The holder's instance is swapped for a fresh one made through the private constructor,
        // dropping any hall guide state a previous test's game left behind.
        Constructor<HallGuideInstaller2> hallGuide = HallGuideInstaller2.class.getDeclaredConstructor();
        hallGuide.setAccessible(true);
        // The holder is a nested class, reached by its binary name with the "$" separator.
        GameRun.setStatic(Class.forName(HallGuideInstaller2.class.getName() + "$InstanceHolder"), "instance",
                hallGuide.newInstance());
    }

    @After
    public void endGame() {
        // Null when the test never got as far as starting a game.
        if (controller != null) {
            // Walks the activity through the rest of its lifecycle in the order a device would:
            // pause, then stop, then destroy.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Looks only at fields declared on the owner's runtime class; a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object getField(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** An installed game started in the first slot, as the dispatcher starts it, and run. */
    private void startGame() throws Exception {
        startGame(GameRun.ready(GAME));
    }

    /** The installed game started with this intent of the first slot, and run. */
    private void startGame(Intent intent) throws Exception {
        // The manifest names icon.png, so the icon is written into the version folder that install
        // returns.
        File version = GameRun.install(GAME, "{\"package\":\"" + GAME + "\",\"name\":\"Sample\",\"versionCode\":1,"
                + "\"icon\":\"icon.png\"}");
        try (FileOutputStream icon = new FileOutputStream(new File(version, "icon.png"))) {
            // A 16x16 image compressed to PNG at quality 100, which is enough for the icon file to
            // decode.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        }
        // The raw hap link rides along as an extra; window focus is given before isGameRunning is
        // checked, as the loading-progress test also does.
        controller = GameRun.start(intent.putExtra("raw_hap_uri", "hap://game/" + GAME)).windowFocusChanged(true);
        game = controller.get();
        assertTrue(game.isGameRunning());
    }

    @Test
    public void quickGameAnswersManifestAndDeviceId() throws Exception {
        startGame();
        InstantService quickGame = createService("quickGame");

        // An answer reads "0 {...}": code 0, a space, then the JSON message, so substring(2)
        // strips the code and the space.
        String manifest = answer(call(quickGame, "base.manifest", "{}"));
        assertTrue(manifest, manifest.startsWith("0 "));
        JSONObject answer = new JSONObject(manifest.substring(2));
        // The manifest field holds the manifest as a JSON string, so it is parsed a second time to
        // read its package.
        assertEquals(GAME, new JSONObject(answer.getString("manifest")).getString("package"));
        String deviceId = answer(call(quickGame, "base.getDeviceId", "{}"));
        assertTrue(deviceId, deviceId.startsWith("0 ") && !new JSONObject(deviceId.substring(2)).getString("deviceId").isEmpty());
    }

    @Test
    public void loadingCompleteReachesTheLoadingView() throws Exception {
        startGame();
        InstantService quickGame = createService("quickGame");

        call(quickGame, "base.loadingComplete", "{}");
        // The result of the wait is ignored; the assertion on the next line reports a timeout.
        idleUntil(() -> game.loadingView.isLoadingEnded());
        assertTrue(game.loadingView.isLoadingEnded());
    }

    /** The game's progress (0-100), given while its loading shows, fills the loading bar's second half. */
    @Test
    public void setLoadingProgressMovesTheLoadingBar() throws Exception {
        // No icon and no window focus here, so the loading view is still up when the progress
        // arrives.
        GameRun.install(GAME, "{\"package\":\"" + GAME + "\",\"name\":\"Sample\",\"versionCode\":1}");
        controller = GameRun.start(GameRun.ready(GAME).putExtra("raw_hap_uri", "hap://game/" + GAME));
        game = controller.get();
        ProgressBar bar = game.findViewById(SdkResourceIds.ViewIdRes.loadingProgress);

        // Following the comment above, 40 fills 40% of the bar's second half: 50 + 40 / 2 = 70.
        call(createService("quickGame"), "base.setLoadingProgress", "{\"progress\":40}");
        idleUntil(() -> bar.getProgress() == 70);
        assertEquals(70, bar.getProgress());
        // Only once focus is given does the test expect the game to count as running.
        controller.windowFocusChanged(true);
        assertTrue(game.isGameRunning());
    }

    @Test
    public void installShortcutAnswersAndTheLauncherConfirmsToThisApp() throws Exception {
        startGame();
        InstantService common = createService("CommonService");

        // The queue is taken before the pin, because the answer arrives only after the launcher
        // has pinned it and the game has resumed.
        BlockingQueue<String> install = call(common, "install_shortcut", "{}");
        ShortcutManager launcher = game.getSystemService(ShortcutManager.class);
        // Robolectric's shortcut manager records the pin, which is what this waits for.
        idleUntil(() -> !launcher.getPinnedShortcuts().isEmpty());
        // the launcher's pin dialog has covered the game until it was answered
        controller.pause().resume();
        // Two spaces: code 0, the separator, then a message that itself begins with a space.
        assertEquals("0  install shortcut success", answer(install));
        assertEquals("0 true", answer(call(common, "has_shortcut_installed", "{}")));
        // get() throws if no broadcast with this action was sent, which fails the test.
        Intent confirmation = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "com.nearme.instant.action.install_shortcut".equals(sent.getAction())).findFirst().get();
        // the host hands it to any receiver; a device only to the package it is addressed to,
        // where InstallShortcutReceiver marks the shortcut
        assertEquals(game.getPackageName(), confirmation.getPackage());
    }

    @Test
    public void voiceAnswersWithTheMicrophoneRefusedAndExits() throws Exception {
        startGame();
        // quickGame is created before VoiceService, as the engine would do.
        createService("quickGame");
        InstantService voice = createService("VoiceService");

        BlockingQueue<String> join = call(voice, "voice.joinVoIPChat", "{}");
        idleUntil(() -> shadowOf(game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // One denial per permission asked, in the same order as the request.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // A refused microphone makes the join answer with code -1000.
        assertTrue(answer(join).startsWith("-1000 "));

        // The grant comes before the exit call, so exiting is not blocked by the missing
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // answer with a one-second step moves the main looper's clock forward each round, letting
        // the voice engine's wait for config run out.
        BlockingQueue<String> exit = call(voice, "voice.exitVoIPChat", "{}");
        // no engine config can be had here; the voice engine waits for it, then takes its default
        assertEquals("0 {\"errCode\":0,\"errMsg\":\"OK\"}", answer(Duration.ofSeconds(1), exit));
    }

    @Test
    public void toolbarRestartItemRestartsTheGame() throws Exception {
        startGame();
        createService("quickGame");
        // The more button shows only once the toolbar is built, which must happen before its
        // manager's fields are read.
        idleUntil(() -> game.findViewById(ResourceIds.ViewIds.moreButton) != null);

        // the more dialog's restart item hands its click to the toolbar's bridge
        Object toolbar = getField(app.instant.GameToolbarManager.getInstance(), "toolbarManager");
        ((DialogDataWrapper) getField(toolbar, "dialogDataWrapper")).getDialogType().hide();
        // The restart goes through a helper activity started from the game.
        Intent helper = shadowOf(game).getNextStartedActivity();
        assertEquals(RestartGameHelperActivity.class.getName(), helper.getComponent().getClassName());
        // Created only; its creation is what issues the relaunch.
        Robolectric.buildActivity(RestartGameHelperActivity.class, helper).create();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The relaunch targets the first slot again with the same game package.
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GAME, relaunch.getStringExtra("EXTRA_APP"));
        assertEquals(GameActivity.GameLauncher0.class.getName(), relaunch.getComponent().getClassName());
    }

    /** A game the engine config lets navigate opens another game of the platform's folder. */
    @Test
    public void navigateToMiniGameStartsAnotherFolderGame() throws Exception {
        // Both packages must be in the served folder for navigation to find the other game.
        PlatformServer server = TestFolder.serve(GAME, "com.example.other");
        try {
            // The game's package is put on the navigate whitelist of the engine config the game
            // will fetch.
            Files.write(new File(server.getFolder(), "engine_config.json").toPath(),
                    ("{\"navi_game_wh\":[\"" + GAME + "\"]}").getBytes(StandardCharsets.UTF_8));
            startGame();
            createService("quickGame");
            // The config is fetched asynchronously; navigating before it arrives would find the
            // game outside the whitelist.
            idleUntil(() -> EngineConfigManager.getInstance().isInNavigateGameWhiteList(GAME));

            BlockingQueue<String> navigate = call(createService("CommonService"), "navigate_to_minigame",
                    "{\"pkgName\":\"com.example.other\"}");
            // Code 0 with an empty message.
            assertEquals("0 ", answer(navigate));
            // A one-element array lets the lambda below store what it found.
            Intent[] other = {null};
            // Each round takes the next started activity and discards it unless it is for the
            // other game.
            idleUntil(() -> (other[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && "com.example.other".equals(other[0].getStringExtra("EXTRA_APP")));
            assertEquals("com.example.other", other[0].getStringExtra("EXTRA_APP"));
        } finally {
            server.stop();
        }
    }

    /**
     * A game launched, on wifi, from a source the engine config's hall guide requires has the hall
     * downloaded once its loading closes: the market is handed the platform's token for the hall's apk.
     */
    @Test
    public void hallGuideHandsTheMarketTheDownloadToken() throws Exception {
        PlatformServer server = TestFolder.serve(GAME);
        try {
            // The served apk is named after the hall's package, which the market intent must carry
            // back as its id.
            String hall = CommonUtil.getPlayPackageName();
            File apk = new File(server.getFolder(), "apks/" + hall + ".apk");
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), new byte[]{'P', 'K'});
            // The required source push matches the EXTRA_SOURCE given at start.
            Files.write(new File(server.getFolder(), "engine_config.json").toPath(),
                    "{\"hall_guide\":{\"installType\":1,\"requireSources\":[\"push\"]}}".getBytes(StandardCharsets.UTF_8));
            // The download is expected only on wifi, so the active network is set to a connected
            // wifi one.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                            true, NetworkInfo.State.CONNECTED));
            // A market activity that resolves VIEW intents with the market scheme, so the handoff
            // has somewhere to go.
            ComponentName market = new ComponentName(PayPackageNames.PRIMARY_MARKET_PACKAGE, "Market");
            IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
            details.addCategory(Intent.CATEGORY_DEFAULT);
            details.addDataScheme("market");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(market);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(market, details);

            startGame(GameRun.ready(GAME).putExtra("EXTRA_SOURCE", "{\"source\":\"push\"}"));
            InstantService quickGame = createService("quickGame");
            // The hall guide config must be loaded before loading completes, or nothing triggers
            // the download.
            idleUntil(() -> EngineConfigManager.getInstance().getHallGuideConfig() != null);
            call(quickGame, "base.loadingComplete", "{}");
            Intent[] handed = {null};
            // Other started activities are passed over until one is addressed to the market
            // package.
            assertTrue("no download handed to the market", idleUntil(() -> (handed[0] = shadowOf(
                    RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && market.getPackageName().equals(handed[0].getPackage())));
            // The intent's data carries the hall's package as its id query parameter.
            assertEquals(hall, handed[0].getData().getQueryParameter("id"));
            assertTrue(handed[0].toUri(0), !TextUtils.isEmpty(handed[0].getStringExtra("token")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void vipIsLoginAnswersAPageOnTheVipHost() throws Exception {
        startGame();
        // the SDK's init, which starts the VIP SDK, runs ahead of the call on the command thread
        answer(call(createService("quickGame"), "base.manifest", "{}"));

        // Opens a VIP link as a page would.
        VIPAgent.startLinkActivity(game, Uri.parse(KeyguardHelper.UrlStrings.baseUrl + "from=game"));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebExtCompatActivity.class.getName(), page.getComponent().getClassName());
        // callPage invokes the bridge with callback id "7", which the result's onWebExtJsApiResult
        // call echoes.
        String result = GameRun.callPage(page, "vip.isLogin");
        // No one is signed in here, so isLogin is false with code 0.
        assertTrue(result, result.contains("onWebExtJsApiResult(\"7\",{\"data\":{\"isLogin\":false},\"code\":0,"));
    }

    /** Two subpackages the game loads at once: each load hears its own result. */
    @Test
    public void twoSubpackageLoadsEachHearTheirOwnResult() throws Exception {
        PlatformServer server = TestFolder.serve(GAME);
        try {
            startGame();
            // The distribution manager is a private field of the running game, read by reflection.
            Field field = GameActivity.class.getDeclaredField("distributionManager");
            field.setAccessible(true);
            GameDistributionManager distribution = (GameDistributionManager) field.get(game);
            // A concurrent list, since the load handles may add to it from threads other than the
            // test's.
            List<String> ended = new CopyOnWriteArrayList<>();
            // Each handle captures its own subpackage name, so a result heard by the wrong handle
            // would be counted under the wrong name.
            for (String sub : new String[]{"first", "second"}) {
                distribution.loadGameSubPackage(GAME, new InstantGameHandle.GameLoadSubpackageHandle() {
                    public void progress(long progress, long total) { }
                    // Failure and success both count as ended; the test checks that each load
                    // hears a result, not that it succeeds.
                    public void failure(String errMsg) { ended.add(sub); }
                    public void success() { ended.add(sub); }
                }, sub);
            }
            // The wait ends once both names are in; the assertion after it prints the list if
            // either is missing.
            idleUntil(() -> ended.contains("first") && ended.contains("second"));
            assertTrue(ended.toString(), ended.contains("first") && ended.contains("second"));
        } finally {
            server.stop();
        }
    }
}
