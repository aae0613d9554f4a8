/*
 * Builds a PlayBattleEngine on two dynamic proxies: a ClientSession that reports itself ready and
 * records each sendMessage, and a BattleEventListener that records each callback with its
 * arguments. The tests cover four cases. Progress reported before a successful table login is held
 * and then sent, while a refused login drops it. Reconfiguring the engine for a new battle holds
 * messages again. A team settlement whose camp has no result still reaches the listener. The sent
 * and events fields are shared by the proxies and the assertions.
 */
package app.instant;

import static org.junit.Assert.assertEquals;

import com.heytap.game.instant.battle.proto.constant.LoginRetCodeEnum;
import com.heytap.game.instant.battle.proto.constant.TableStatusEnum;
import com.heytap.game.instant.battle.proto.game.GameOverNotifyTeamRandom;
import com.heytap.game.instant.battle.proto.game.SettlementCamp;
import com.heytap.game.instant.battle.proto.login.LoginGameReq;
import com.heytap.game.instant.battle.proto.login.LoginGameRsp;
import com.nearme.play.net.websocket.core.ClientSession;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The battle engine logs in to its table first and holds the game's messages until that succeeds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayBattleEngineTest {

    /**
     * Each entry is the message id followed by the body; a LoginGameReq is shown as player id,
     * table id and token.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Each entry is the listener method name followed by Arrays.toString of its arguments.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void messagesWaitForASuccessfulTableLogin() {
        PlayBattleEngine engine = newEngine();
        // Reported before start, so this progress can only be held; start then sends only the
        // login, id 20001.
        engine.reportProgress(50);
        engine.start();
        assertEquals(List.of("20001 nick-1 table-1 token-1"), sent);

        LoginGameRsp ok = new LoginGameRsp();
        ok.setRetCode(LoginRetCodeEnum.SUCCESS);
        ok.setTableStatus(TableStatusEnum.GAMING);
        // The successful login raises one table-state event, [5, IN_GAME], and releases the held
        // progress 50 ahead of 80, which is sent at once.
        engine.onLoginGameRsp(ok);
        engine.reportProgress(80);
        assertEquals(List.of("onTableStateChanged [5, IN_GAME]"), events);
        assertEquals(List.of("20001 nick-1 table-1 token-1", "20009 UploadGameSchedule{schedule=50}",
                "20009 UploadGameSchedule{schedule=80}"), sent);

        // a refused login sends nothing the game queued
        sent.clear();
        events.clear();
        PlayBattleEngine refused = newEngine();
        refused.reportProgress(10);
        LoginGameRsp fail = new LoginGameRsp();
        fail.setRetCode(LoginRetCodeEnum.FAIL);
        refused.onLoginGameRsp(fail);
        assertEquals(List.of("onTableStateChanged [6, NONE]"), events);
        assertEquals(List.of(), sent);
    }

    @Test
    public void aNextBattleWaitsForItsOwnLogin() {
        PlayBattleEngine engine = newEngine();
        engine.start();
        LoginGameRsp ok = new LoginGameRsp();
        ok.setRetCode(LoginRetCodeEnum.SUCCESS);
        ok.setTableStatus(TableStatusEnum.GAMING);
        engine.onLoginGameRsp(ok);

        // the same engine set up for the next battle holds the game's messages again
        sent.clear();
        // Reconfigured as battle 2 without a new login, so progress 30 is held and nothing is
        // sent.
        configure(engine, 2);
        engine.reportProgress(30);
        assertEquals(List.of(), sent);
    }

    @Test
    public void aTeamResultWithACampLackingItsResultStillReachesTheGame() {
        PlayBattleEngine engine = newEngine();
        // The camp has an empty player list and no result set, which is the case under test.
        SettlementCamp camp = new SettlementCamp();
        camp.setCampId(1);
        camp.setPlayerList(List.of());
        GameOverNotifyTeamRandom notify = new GameOverNotifyTeamRandom();
        notify.setBattleReason(1);
        notify.setSettlementType(2);
        notify.setSettlementCampList(List.of(camp));
        engine.onGameOverNotifyTeamRandom(notify);
        assertEquals(1, events.size());
        // Only the method name is compared, since the arguments carry settlement data the test
        // does not fix.
        assertEquals("onRoundStart", events.get(0).split(" ")[0]);
    }

    private PlayBattleEngine newEngine() {
        // Every method other than isReady and sendMessage returns null; isReady returning true
        // makes the session look connected.
        ClientSession connected = (ClientSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ClientSession.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isReady")) {
                        return true;
                    }
                    if (method.getName().equals("sendMessage")) {
                        // args[0] is the message id and args[1] the body; any body other than a
                        // login is recorded by its toString.
                        Object body = args[1];
                        sent.add(args[0] + " " + (body instanceof LoginGameReq ? describe((LoginGameReq) body) : body));
                    }
                    return null;
                });
        BattleEventListener listener = (BattleEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BattleEventListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                });
        PlayBattleEngine engine = new PlayBattleEngine();
        // MODE_LOCAL is passed with two null arguments; configure for battle 1 follows, before any
        // test step.
        engine.init(listener, connected, new MessageRegistry(), null, null, RuntimeEnvironment.getApplication(), PlayAgent.MODE_LOCAL);
        configure(engine, 1);
        return engine;
    }

    /**
     * The battle number goes into the table title and button text, which the login carries as
     * table id and token. For battle 1 the login is recorded as "20001 nick-1 table-1 token-1",
     * with the nickname in the player id position.
     */
    private static void configure(PlayBattleEngine engine, int battle) {
        BattlePlayerInfo self = new BattlePlayerInfo();
        self.setUid("u1");
        self.setNickname("nick-1");
        BattleTeamInfo team = new BattleTeamInfo();
        team.setPlayers(List.of(self));
        BattleNoticeInfo table = new BattleNoticeInfo();
        table.setContent("game-1");
        table.setTitle("table-" + battle);
        table.setButtonText("token-" + battle);
        engine.configure("battle-" + battle, 1, "com.example.game", "u1", List.of(team), table, false);
    }

    /**
     * Lists the three login fields that identify a player's seat, so the expected strings can
     * check them directly.
     */
    private static String describe(LoginGameReq login) {
        return login.getPlayerId() + " " + login.getTblId() + " " + login.getTblToken();
    }
}
