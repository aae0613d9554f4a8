package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import app.instant.EngineConfigManager;
import app.instant.GamePackageManager;
import app.instant.InstantGameService;

import com.heytap.vip.sdk.VIPAgent;
import com.heytap.vip.webview.WebExtCompatActivity;
import com.nearme.instant.game.sdk.InstantSdk;
import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.game.sdk.NativeFuncCallback;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.RestartGameHelperActivity;
import com.nearme.instant.quickgame.game.InstantSdkManager;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.game.toolbar.DialogDataWrapper;
import com.nearme.play.sdk.game.toolbar.ResourceIds;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The game's SDK calls in a running game, made as the native engine makes them:
 * InstantSdk.createService(name), then __callVoidFuncOnThread / __callVoidFuncOnUiThread with a
 * NativeFuncCallback (the engine reaches them through JNI, which minds no access modifiers).
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkCallsTest {

    private static final String GAME = "com.example.sample";

    private ActivityController<GameActivity.GameLauncher0> controller;
    private GameActivity game;

    /**
     * Each game runs in a process of its own, while the tests share one: the process-wide state a
     * game sets up is cleared before it starts and after it ends, as a new process would have it.
     */
    @Before
    @After
    public void newGameProcess() throws Exception {
        setStatic(GameActivity.class, "sInstance", null);
        setStatic(InstantSdkManager.class, "instance", null);
        setStatic(InstantGameSdk.class, "initialized", false);
        setStatic(EngineConfigManager.class, "instance", null);
        setStatic(NetworkManager.class, "instance", null);
        InstantGameService.initialized = false;
    }

    @After
    public void endGame() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static Object getField(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** An installed game started in the first slot, as the dispatcher starts it, and run. */
    private void startGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.bindServices(app);
        // the one-time clean-up of an ad SDK's files has run before
        app.getSharedPreferences("crash_recovery", 0).edit().putBoolean("fix_gdt_flag", true).commit();
        File manifest = GamePackageManager.getInstance().getAppManifestFile(GAME);
        File main = new File(GamePackageManager.getInstance().getVersionDir(GAME, 1), "game.js");
        main.getParentFile().mkdirs();
        Files.write(manifest.toPath(), ("{\"package\":\"" + GAME + "\",\"name\":\"Sample\",\"versionCode\":1,"
                + "\"icon\":\"icon.png\"}").getBytes());
        Files.write(main.toPath(), "console.log('sample')".getBytes());
        try (FileOutputStream icon = new FileOutputStream(new File(main.getParentFile(), "icon.png"))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        }
        Intent intent = new Intent().setClassName(app, GameActivity.GameLauncher0.class.getName())
                .putExtra("EXTRA_APP", GAME).putExtra("raw_hap_uri", "hap://game/" + GAME).putExtra("APP_READY", true);
        controller = Robolectric.buildActivity(GameActivity.GameLauncher0.class, intent).setup().windowFocusChanged(true);
        game = controller.get();
        assertTrue(game.isGameRunning());
    }

    private static InstantService createService(String name) throws Exception {
        Method create = InstantSdk.class.getDeclaredMethod("createService", String.class, String.class);
        create.setAccessible(true);
        return (InstantService) create.invoke(null, name, null);
    }

    /** Makes the call; the queue gets "code msg" as the engine's callback is handed it. */
    private static BlockingQueue<String> send(InstantService service, String name, String args) throws Exception {
        Constructor<NativeFuncCallback> c = NativeFuncCallback.class.getDeclaredConstructor(long.class);
        c.setAccessible(true);
        NativeFuncCallback callback = c.newInstance(1L);
        BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        callback.setCallbackIntercept((code, msg) -> results.add(code + " " + msg));
        Method m = InstantService.class.getDeclaredMethod("__callVoidFuncOnThread", String.class, String.class,
                NativeFuncCallback.class);
        m.setAccessible(true);
        m.invoke(service, name, args, callback);
        return results;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The answer to the call, or null after ten seconds. */
    private static String answer(BlockingQueue<String> results) throws InterruptedException {
        idleUntil(() -> !results.isEmpty());
        return results.poll();
    }

    private static String call(InstantService service, String name, String args) throws Exception {
        return answer(send(service, name, args));
    }

    @Test
    public void quickGameAnswersManifestAndDeviceId() throws Exception {
        startGame();
        InstantService quickGame = createService("quickGame");

        String manifest = call(quickGame, "base.manifest", "{}");
        assertTrue(manifest, manifest.startsWith("0 "));
        JSONObject answer = new JSONObject(manifest.substring(2));
        assertEquals(GAME, new JSONObject(answer.getString("manifest")).getString("package"));
        String deviceId = call(quickGame, "base.getDeviceId", "{}");
        assertTrue(deviceId, deviceId.startsWith("0 ") && new JSONObject(deviceId.substring(2)).has("deviceId"));
    }

    @Test
    public void loadingCompleteReachesTheLoadingView() throws Exception {
        startGame();
        InstantService quickGame = createService("quickGame");

        send(quickGame, "base.loadingComplete", "{}");
        idleUntil(() -> game.loadingView.isLoadingEnded());
        assertTrue(game.loadingView.isLoadingEnded());
    }

    @Test
    public void installShortcutAnswersAndTheLauncherConfirmsToThisApp() throws Exception {
        startGame();
        InstantService common = createService("CommonService");

        BlockingQueue<String> install = send(common, "install_shortcut", "{}");
        ShortcutManager launcher = game.getSystemService(ShortcutManager.class);
        idleUntil(() -> !launcher.getPinnedShortcuts().isEmpty());
        // the launcher's pin dialog has covered the game until it was answered
        controller.pause().resume();
        assertEquals("0  install shortcut success", answer(install));
        assertEquals("0 true", call(common, "has_shortcut_installed", "{}"));
        Intent confirmation = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> "com.nearme.instant.action.install_shortcut".equals(sent.getAction())).findFirst().get();
        // the host hands it to any receiver; a device only to the package it is addressed to,
        // where InstallShortcutReceiver marks the shortcut
        assertEquals(game.getPackageName(), confirmation.getPackage());
    }

    @Test
    public void voiceAnswersWithTheMicrophoneRefusedAndExits() throws Exception {
        startGame();
        createService("quickGame");
        InstantService voice = createService("VoiceService");

        BlockingQueue<String> join = send(voice, "voice.joinVoIPChat", "{}");
        idleUntil(() -> shadowOf(game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertTrue(answer(join).startsWith("-1000 "));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        BlockingQueue<String> exit = send(voice, "voice.exitVoIPChat", "{}");
        // no engine config can be had here; the voice engine waits for it, then takes its default
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !exit.isEmpty();
        });
        assertEquals("0 {\"errCode\":0,\"errMsg\":\"OK\"}", exit.poll());
    }

    @Test
    public void toolbarRestartItemRestartsTheGame() throws Exception {
        startGame();
        createService("quickGame");
        idleUntil(() -> game.findViewById(ResourceIds.ViewIds.moreButton) != null);

        // the more dialog's restart item hands its click to the toolbar's bridge
        Object toolbar = getField(app.instant.GameToolbarManager.getInstance(), "toolbarManager");
        ((DialogDataWrapper) getField(toolbar, "dialogDataWrapper")).getDialogType().hide();
        Intent helper = shadowOf(game).getNextStartedActivity();
        assertEquals(RestartGameHelperActivity.class.getName(), helper.getComponent().getClassName());
        Robolectric.buildActivity(RestartGameHelperActivity.class, helper).create();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GAME, relaunch.getStringExtra("EXTRA_APP"));
        assertEquals(GameActivity.GameLauncher0.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void vipIsLoginAnswersAPageOnTheVipHost() throws Exception {
        startGame();
        // the SDK's init, which starts the VIP SDK, runs ahead of the call on the command thread
        call(createService("quickGame"), "base.manifest", "{}");

        VIPAgent.startLinkActivity(game, Uri.parse(KeyguardHelper.UrlStrings.baseUrl + "from=game"));
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebExtCompatActivity.class.getName(), page.getComponent().getClassName());
        WebExtCompatActivity web = Robolectric.buildActivity(WebExtCompatActivity.class, page).setup().get();
        WebView webView = web.top().getWebView(WebView.class);
        // the page calls window.WebExtJsBridge.invoke(name, args, callbackId)
        Object bridge = shadowOf(webView).getJavascriptInterface("WebExtJsBridge");
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "vip.isLogin", "{}", "7");
        shadowOf(Looper.getMainLooper()).idle();
        String result = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(result, result.contains("onWebExtJsApiResult(\"7\",{\"data\":{\"isLogin\":false},\"code\":0,"));
    }
}
