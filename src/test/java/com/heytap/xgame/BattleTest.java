package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.instant.BattleJsonModels;
import app.instant.GameEventListener;
import app.instant.GamePackageManager;
import app.instant.JsonSerializer;
import app.instant.PlayAgent;

import battleserver.BattleServer;

import com.nearme.instant.game.sdk.InstantSdk;
import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.game.sdk.NativeFuncCallback;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.play.net.websocket.core.ClientFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * A battle game launched with battle_info against the battle server's stand-in: the game's calls
 * made as the native engine makes them (InstantSdk.createService, then __callVoidFuncOnThread with
 * a NativeFuncCallback); its opponent is a second device's PlayAgent.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    private static final String GAME = "com.example.sample";

    private BattleServer server;

    @Before
    public void startServer() throws Exception {
        server = new BattleServer(0).begin();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void battleInitMessagesAndLeaving() throws Exception {
        String one = "{\"id\":\"u1\",\"playerId\":\"p1\",\"name\":\"One\",\"isRobot\":false}";
        String two = "{\"id\":\"u2\",\"playerId\":\"p2\",\"name\":\"Two\",\"isRobot\":false}";
        GameActivity game = startGame(battleInfo(one, two));
        InstantService battle = createService("battle");
        BlockingQueue<String> init = call(battle, "battle.init", "{}");

        // the opponent's device lists itself first; its own process has its own websocket client
        idleUntil(() -> !clients().isEmpty());
        clients().clear();
        BlockingQueue<String> opponent = new LinkedBlockingQueue<>();
        new PlayAgent().setupAgent(RuntimeEnvironment.getApplication(),
                JsonSerializer.fromJson(battleInfo(two, one), BattleJsonModels.JsonGameInfo.class), null,
                (GameEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{GameEventListener.class}, (proxy, method, args) -> {
                            opponent.add(method.getName() + " " + args[0]);
                            return null;
                        }));

        String answer = next(init);
        assertTrue(answer, answer.startsWith("0 "));
        JSONObject players = new JSONObject(answer.substring(2));
        assertEquals("p1", players.getJSONArray("players").getJSONObject(0).getString("uid"));
        assertEquals("p2", players.getJSONArray("players").getJSONObject(1).getString("uid"));
        assertTrue(next(opponent).startsWith("onInit "));

        assertEquals("0 {}", next(call(battle, "battle.postMessage", "{\"data\":\"move e2e4\"}")));
        JSONObject message = new JSONObject(next(opponent).substring("onMessage ".length()));
        assertEquals("p1", message.getString("sender"));
        assertEquals("move e2e4", message.getString("data"));

        assertEquals("0 {}", next(call(battle, "battle.quit", "{}")));
        assertTrue(next(opponent).startsWith("onGameEnd "));
        idleUntil(game::isFinishing);
        assertTrue(game.isFinishing());
    }

    private String battleInfo(String self, String other) {
        return "{\"url\":\"" + server.getUrl() + "\",\"tableId\":\"t1\",\"tableToken\":\"k1\",\"gameId\":\"" + GAME
                + "\",\"battleId\":\"b1\",\"playerList\":[" + self + "," + other + "]}";
    }

    /** The installed game started in the first slot with battle_info, as the dispatcher starts it. */
    private static GameActivity startGame(String battleInfo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Start.bindServices(app);
        app.getSharedPreferences("crash_recovery", 0).edit().putBoolean("fix_gdt_flag", true).commit();
        File manifest = GamePackageManager.getInstance().getAppManifestFile(GAME);
        File main = new File(GamePackageManager.getInstance().getVersionDir(GAME, 1), "game.js");
        main.getParentFile().mkdirs();
        Files.write(manifest.toPath(), ("{\"package\":\"" + GAME + "\",\"name\":\"Sample\",\"versionCode\":1}").getBytes());
        Files.write(main.toPath(), "console.log('sample')".getBytes());
        Bundle extend = new Bundle();
        extend.putString("battle_info", battleInfo);
        Intent intent = new Intent().setClassName(app, GameActivity.GameLauncher0.class.getName())
                .putExtra("EXTRA_APP", GAME).putExtra("APP_READY", true).putExtra("extend_params", extend);
        GameActivity game = Robolectric.buildActivity(GameActivity.GameLauncher0.class, intent).setup().get();
        // battle calls answer once the game's SDK is set up
        createService("quickGame");
        return game;
    }

    /** The websocket clients of this process, one a type. */
    private static Map<?, ?> clients() {
        try {
            Field field = ClientFactory.class.getDeclaredField("clientCache");
            field.setAccessible(true);
            return (Map<?, ?>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static InstantService createService(String name) throws Exception {
        Method create = InstantSdk.class.getDeclaredMethod("createService", String.class, String.class);
        create.setAccessible(true);
        return (InstantService) create.invoke(null, name, null);
    }

    /** Makes the call; the queue gets "code msg" as the engine's callback is handed it. */
    private static BlockingQueue<String> call(InstantService service, String name, String args) throws Exception {
        Constructor<NativeFuncCallback> c = NativeFuncCallback.class.getDeclaredConstructor(long.class);
        c.setAccessible(true);
        NativeFuncCallback callback = c.newInstance(1L);
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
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

    private static String next(BlockingQueue<String> queue) throws InterruptedException {
        idleUntil(() -> !queue.isEmpty());
        return queue.poll();
    }
}
