/*
 * Plays a battle game within one Robolectric process. The game is installed and started with a
 * battle_info bundle naming a BattleServer and two players; the battle service is then created,
 * and its calls are made with GameRun.call and read with answer. A second PlayAgent, wired to a
 * proxy GameEventListener that queues each event name and first argument, acts as the opponent so
 * messages and the game's end can be seen arriving. A PlatformServer is started once per class and
 * a BattleServer once per test. startGame resets static singletons so each test begins as a fresh
 * game process.
 */
package com.heytap.xgame;

import static com.heytap.xgame.GameRun.answer;
import static com.heytap.xgame.GameRun.call;
import static com.heytap.xgame.GameRun.createService;
import static com.heytap.xgame.GameRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.instant.BattleJsonModels;
import app.instant.BattleRes;
import app.instant.ConfirmDialogManager;
import app.instant.GameEventListener;
import app.instant.InstantGameService;
import app.instant.JsonSerializer;
import app.instant.PlayAgent;

import battleserver.BattleServer;

import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.game.InstantSdkManager;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.net.websocket.core.ClientFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * A battle game launched with battle_info against the battle server's stand-in: the game's calls
 * made as the native engine makes them (InstantSdk.createService, then __callVoidFuncOnThread with
 * a NativeFuncCallback); its opponent is a second device's PlayAgent.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    /**
     * The package used for the install, the platform folder and the gameId inside battle_info.
     */
    private static final String GAME = "com.example.sample";

    private BattleServer server;
    /** The platform's server for the players' friendship: the app reads its settings once. */
    private static PlatformServer platform;

    @BeforeClass
    public static void startPlatform() throws Exception {
        platform = TestFolder.serve(GAME);
    }

    @AfterClass
    public static void stopPlatform() {
        platform.stop();
    }

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test; battleInfo embeds its URL so that each game connects to
        // it.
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
        // init is issued before the opponent joins; its answer is read only after the opponent
        // agent is set up.
        BlockingQueue<String> init = call(battle, "battle.init", "{}");

        // the opponent's device lists itself first; its own process has its own websocket client
        idleUntil(() -> !clients().isEmpty());
        // Emptying the client cache makes the PlayAgent below build its own websocket client
        // instead of reusing this game's client.
        clients().clear();
        BlockingQueue<String> opponent = new LinkedBlockingQueue<>();
        // battleInfo(two, one) lists the opponent first, so this agent plays as p2. The proxy
        // handles every listener method alike, queuing the method name, a space and the first
        // argument.
        new PlayAgent().setupAgent(RuntimeEnvironment.getApplication(),
                JsonSerializer.fromJson(battleInfo(two, one), BattleJsonModels.JsonGameInfo.class), null,
                (GameEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{GameEventListener.class}, (proxy, method, args) -> {
                            opponent.add(method.getName() + " " + args[0]);
                            return null;
                        }));

        String answer = answer(init);
        // Answers start with the result code and a space, so substring(2) drops "0 " and leaves
        // the JSON.
        assertTrue(answer, answer.startsWith("0 "));
        JSONObject players = new JSONObject(answer.substring(2));
        assertEquals("p1", players.getJSONArray("players").getJSONObject(0).getString("uid"));
        assertEquals("p2", players.getJSONArray("players").getJSONObject(1).getString("uid"));
        assertTrue(answer(opponent).startsWith("onInit "));

        assertEquals("0 {}", answer(call(battle, "battle.postMessage", "{\"data\":\"move e2e4\"}")));
        // The opponent hears the message with sender p1, the player of this game.
        JSONObject message = new JSONObject(answer(opponent).substring("onMessage ".length()));
        assertEquals("p1", message.getString("sender"));
        assertEquals("move e2e4", message.getString("data"));

        assertEquals("0 {}", answer(call(battle, "battle.quit", "{}")));
        assertTrue(answer(opponent).startsWith("onGameEnd "));
        // Quitting finishes this activity. The assertion after the wait checks that it really
        // finished, rather than the wait just running out.
        idleUntil(game::isFinishing);
        assertTrue(game.isFinishing());
    }

    @Test
    public void theFightersModalShowsTheirRelationAndItsButtonAddsThemAsFriend() throws Exception {
        startGame(battleInfo("{\"id\":\"u1\",\"playerId\":\"p1\",\"name\":\"One\",\"isRobot\":false}",
                "{\"id\":\"u2\",\"playerId\":\"p2\",\"name\":\"Two\",\"isRobot\":false}"));
        InstantService battle = createService("battle");
        call(battle, "battle.init", "{}");
        // the platform's relation of the two players: not friends; the modal notes the fighter
        Field relation = ConfirmDialogManager.class.getDeclaredField("fighterRelationInfo");
        relation.setAccessible(true);
        assertTrue(idleUntil(() -> getField(relation) != null));
        // "fighter" asks for the opponent's card, whose note is expected to end with the
        // opponent's id u2.
        String shown = answer(call(battle, "battle.showUserInfoModal", "{\"uid\":\"fighter\"}"));
        assertTrue(shown, shown.startsWith("0 "));
        Dialog modal = ShadowDialog.getLatestDialog();
        assertTrue(modal.isShowing());
        TextView note = modal.findViewById(BattleRes.BattleIdRes.note_text);
        assertTrue(note.getText().toString().endsWith("u2"));

        // its button asks the platform to add the fighter; once added the modal reads sent
        modal.findViewById(BattleRes.BattleIdRes.action_button).performClick();
        TextView action = modal.findViewById(BattleRes.BattleIdRes.action_text);
        String sent = modal.getContext().getString(BattleRes.BattleStringRes.request_sent);
        // The action text changes only after the platform answers, so each round of the wait moves
        // the clock on by 100 ms.
        assertTrue(idleUntil(Duration.ofMillis(100), () -> sent.equals(action.getText().toString())));
    }

    @Test
    public void theOwnModalOpenedBeforeTheRelationKeepsNoFriendButton() throws Exception {
        startGame(battleInfo("{\"id\":\"u1\",\"playerId\":\"p1\",\"name\":\"One\",\"isRobot\":false}",
                "{\"id\":\"u2\",\"playerId\":\"p2\",\"name\":\"Two\",\"isRobot\":false}"));
        InstantService battle = createService("battle");
        call(battle, "battle.init", "{}");
        // the player's own card, opened while the platform's relation of the two is still unknown
        Field relation = ConfirmDialogManager.class.getDeclaredField("fighterRelationInfo");
        relation.setAccessible(true);
        // Right after init, the relation is still unknown, so the modal below opens before it
        // arrives.
        assertTrue(getField(relation) == null);
        String shown = answer(call(battle, "battle.showUserInfoModal", "{\"uid\":\"player\"}"));
        assertTrue(shown, shown.startsWith("0 "));
        Dialog modal = ShadowDialog.getLatestDialog();
        // Waiting for the relation after the modal is open checks that its late arrival adds no
        // friend button to the player's own card.
        assertTrue(idleUntil(() -> getField(relation) != null));
        // the relation is the fighter's: the own card still offers no friend button
        assertEquals(View.GONE, modal.findViewById(BattleRes.BattleIdRes.action_layout).getVisibility());
    }

    /**
     * Reads the field from the current ConfirmDialogManager instance; an access failure becomes a
     * test failure.
     */
    private static Object getField(Field field) {
        try {
            return field.get(ConfirmDialogManager.getInstance());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the battle_info JSON from this server's URL, fixed table, token, game and battle ids,
     * and a player list with self first.
     */
    private String battleInfo(String self, String other) {
        return "{\"url\":\"" + server.getUrl() + "\",\"tableId\":\"t1\",\"tableToken\":\"k1\",\"gameId\":\"" + GAME
                + "\",\"battleId\":\"b1\",\"playerList\":[" + self + "," + other + "]}";
    }

    /** The installed game started in the first slot with battle_info, as the dispatcher starts it. */
    private static GameActivity startGame(String battleInfo) throws Exception {
        // a game process of its own
        GameRun.setStatic(GameActivity.class, "sInstance", null);
        // Clears these singletons and init flags so that the SDK, the game service and the dialog
        // manager are set up again for this game.
        GameRun.setStatic(InstantSdkManager.class, "instance", null);
        GameRun.setStatic(InstantGameSdk.class, "initialized", false);
        GameRun.setStatic(ConfirmDialogManager.class, "instance", null);
        InstantGameService.initialized = false;
        clients().clear();
        GameRun.install(GAME, "{\"package\":\"" + GAME + "\",\"name\":\"Sample\",\"versionCode\":1}");
        Bundle extend = new Bundle();
        extend.putString("battle_info", battleInfo);
        // battle_info goes inside a Bundle under extend_params, not as an extra of its own.
        GameActivity game = GameRun.start(GameRun.ready(GAME).putExtra("extend_params", extend)).get();
        // battle calls answer once the game's SDK is set up
        createService("quickGame");
        return game;
    }

    /** The websocket clients of this process, one a type. */
    private static Map<?, ?> clients() {
        try {
            // clientCache is a static field, which is why it can be read with a null receiver.
            Field field = ClientFactory.class.getDeclaredField("clientCache");
            field.setAccessible(true);
            return (Map<?, ?>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
