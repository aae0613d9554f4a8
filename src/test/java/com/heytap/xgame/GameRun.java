package com.heytap.xgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import app.instant.GamePackageManager;
import app.instant.RemoteAppInfo;
import app.instant.StatisticInfoProvider;
import app.instant.TaskManager;

import com.heytap.vip.webview.WebExtCompatActivity;
import com.nearme.instant.game.sdk.InstantSdk;
import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.game.sdk.NativeFuncCallback;
import com.nearme.instant.quickgame.GameActivity;

import org.brivirel.runtime.ProviderManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * A game in the first game slot, started as the dispatcher starts it, and the engine's calls made
 * as the native engine makes them (JNI minds no access modifiers): InstantSdk.createService(name),
 * then __callVoidFuncOnThread / __callVoidFuncOnUiThread with a NativeFuncCallback.
 */
public final class GameRun {

    private GameRun() {
    }

    /**
     * A game the distribution knows (its record, with app id and version, in the task cache), as
     * the dispatcher hands it on.
     */
    public static GameActivity launch(String pkg, long appId) throws Exception {
        RemoteAppInfo record = new RemoteAppInfo();
        record.setPackageName(pkg);
        record.setAppId(appId);
        record.setVersionId(1);
        TaskManager.getInstance().putItem(record);
        ((StatisticInfoProvider) ProviderManager.getDefault().getProvider("StatisticInfoProvider"))
                .recordPackage(pkg, null);
        return start(link(pkg).putExtra("game_vid", "1").putExtra("game_app_id", "" + appId)).get();
    }

    /** The hap link's intent for the first slot. */
    public static Intent link(String pkg) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("hap://game/" + pkg))
                .setClassName(RuntimeEnvironment.getApplication(), GameActivity.GameLauncher0.class.getName())
                .putExtra("EXTRA_APP", pkg);
    }

    /** The intent for the first slot of a game installed and ready to run. */
    public static Intent ready(String pkg) {
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), GameActivity.GameLauncher0.class.getName())
                .putExtra("EXTRA_APP", pkg).putExtra("APP_READY", true);
    }

    /** Installs pkg's version 1 with this manifest and a game.js; returns the version's folder. */
    public static File install(String pkg, String manifest) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // the one-time clean-up of an ad SDK's files has run before
        app.getSharedPreferences("crash_recovery", 0).edit().putBoolean("fix_gdt_flag", true).commit();
        File main = new File(GamePackageManager.getInstance().getVersionDir(pkg, 1), "game.js");
        main.getParentFile().mkdirs();
        Files.write(GamePackageManager.getInstance().getAppManifestFile(pkg).toPath(), manifest.getBytes());
        Files.write(main.toPath(), "console.log('sample')".getBytes());
        return main.getParentFile();
    }

    /** Starts the intent's game, with the app's services bound as on a device. */
    public static ActivityController<GameActivity.GameLauncher0> start(Intent intent) throws Exception {
        Start.bindServices(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(GameActivity.GameLauncher0.class, intent).setup();
    }

    /** The engine's createService(name), which its native side calls. */
    public static InstantService createService(String name) throws Exception {
        Method create = InstantSdk.class.getDeclaredMethod("createService", String.class, String.class);
        create.setAccessible(true);
        return (InstantService) create.invoke(null, name, "");
    }

    /** Makes the call on the engine's thread; the queue gets "code msg" as the engine's callback is handed it. */
    public static BlockingQueue<String> call(InstantService service, String name, String args) throws Exception {
        return call("__callVoidFuncOnThread", service, name, args);
    }

    /** Makes the call on the UI thread; the queue gets "code msg" as the engine's callback is handed it. */
    public static BlockingQueue<String> callOnUiThread(InstantService service, String name, String args) throws Exception {
        return call("__callVoidFuncOnUiThread", service, name, args);
    }

    private static BlockingQueue<String> call(String method, InstantService service, String name, String args)
            throws Exception {
        Constructor<NativeFuncCallback> c = NativeFuncCallback.class.getDeclaredConstructor(long.class);
        c.setAccessible(true);
        NativeFuncCallback callback = c.newInstance(1L);
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        callback.setCallbackIntercept((code, msg) -> results.add(code + " " + msg));
        Method m = InstantService.class.getDeclaredMethod(method, String.class, String.class, NativeFuncCallback.class);
        m.setAccessible(true);
        m.invoke(service, name, args, callback);
        return results;
    }

    /** The next answer, or null after twenty seconds. */
    public static String answer(BlockingQueue<String> results) throws InterruptedException {
        return answer(Duration.ZERO, results);
    }

    /** The next answer while the main looper's clock runs on by step a round; null after twenty seconds. */
    public static String answer(Duration step, BlockingQueue<String> results) throws InterruptedException {
        idleUntil(step, () -> !results.isEmpty());
        return results.poll();
    }

    /** Runs the main looper until done holds (twenty seconds at most) while the network answers. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return idleUntil(Duration.ZERO, done);
    }

    /** Runs the main looper, its clock on by step a round, until done holds (twenty seconds at most). */
    public static boolean idleUntil(Duration step, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The last activity started, once one is (null after twenty seconds); the ones before it are
     * passed over.
     */
    public static Intent lastStarted() throws InterruptedException {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** Sets a static field, as a new process would find it: the game process's singletons. */
    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The web page an intent opens, created, and what its JS bridge answers a call, made as the page
     * makes it: window.WebExtJsBridge.invoke(name, "{}", "7").
     */
    public static String callPage(Intent page, String name) throws Exception {
        WebExtCompatActivity web = Robolectric.buildActivity(WebExtCompatActivity.class, page).setup().get();
        WebView webView = web.top().getWebView(WebView.class);
        Object bridge = shadowOf(webView).getJavascriptInterface("WebExtJsBridge");
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, name, "{}", "7");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
