/*
 * Runs one client's side of a networked battle. It registers decoders and listeners for server
 * message ids on a shared codec and session, and turns each decoded message into a call on the
 * BattleEventListener. It also builds outgoing requests for login, progress, readiness, results,
 * broadcasts, mic/speaker state and voice tokens. The expected order is init (which wires the
 * listeners), then configure (which fills table and player state and sets loggedIn), then start
 * (which sends the login). Non-login sends wait in pendingQueue until a successful login response
 * sets ready, and every incoming listener drops messages while loggedIn is false.
 */
package app.instant;

import android.content.Context;

import com.heytap.game.instant.battle.proto.constant.BattleReasonEnum;
import com.heytap.game.instant.battle.proto.constant.BattleRetEnum;
import com.heytap.game.instant.battle.proto.constant.LoginRetCodeEnum;
import com.heytap.game.instant.battle.proto.constant.TableStatusEnum;
import com.heytap.game.instant.battle.proto.game.BroadCast;
import com.heytap.game.instant.battle.proto.game.GameFinish;
import com.heytap.game.instant.battle.proto.game.GameOverNotify;
import com.heytap.game.instant.battle.proto.game.GameOverNotifySolo;
import com.heytap.game.instant.battle.proto.game.GameOverNotifyTeamRandom;
import com.heytap.game.instant.battle.proto.game.GetTableStatusRsp;
import com.heytap.game.instant.battle.proto.game.GetWayNotify;
import com.heytap.game.instant.battle.proto.game.MultiCastNotify;
import com.heytap.game.instant.battle.proto.game.NotifyMsg;
import com.heytap.game.instant.battle.proto.game.Player;
import com.heytap.game.instant.battle.proto.game.PrepareFinish;
import com.heytap.game.instant.battle.proto.game.Ready;
import com.heytap.game.instant.battle.proto.game.SendMsg2PlayersNotify;
import com.heytap.game.instant.battle.proto.game.SettlementCamp;
import com.heytap.game.instant.battle.proto.game.SettlementPlayer;
import com.heytap.game.instant.battle.proto.game.StartGameNotify;
import com.heytap.game.instant.battle.proto.game.UploadGameSchedule;
import com.heytap.game.instant.battle.proto.game.UploadGameScheduleNotify;
import com.heytap.game.instant.battle.proto.game.agora.AgoraTokenReq;
import com.heytap.game.instant.battle.proto.game.agora.AgoraTokenRsp;
import com.heytap.game.instant.battle.proto.login.GameStatusSettingNotify;
import com.heytap.game.instant.battle.proto.login.GameStatusSettingReq;
import com.heytap.game.instant.battle.proto.login.LoginGameReq;
import com.heytap.game.instant.battle.proto.login.LoginGameRsp;
import com.nearme.play.battle.gamesupport.enumerate.GameTableState;
import com.nearme.play.net.websocket.core.ClientConfig;
import com.nearme.play.net.websocket.core.ClientSession;
import com.nearme.play.net.websocket.core.DataListener;
import com.nearme.play.net.websocket.core.MessageCodec;

import io.protostuff.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 游戏引擎
 */
public class PlayBattleEngine {

    /**
     * Free-form key/value pairs written by putParam and returned by getParams; configure empties
     * it for each new battle.
     */
    private final HashMap<String, String> params = new HashMap<>();
    private BattleEventListener battleListener;
    private ClientSession socket;
    private MessageCodec codec;
    private ClientConfig connectionHandler;
    private BattleConnection notifier;
    private Context context;
    /**
     * Outgoing messages held back until login succeeds, kept in send order and drained by
     * onLoginGameRsp.
     */
    private Queue<PendingMessage> pendingQueue = new LinkedList<>();
    private BattlePlayerInfo selfPlayer;
    private String selfUid;
    private String tableId;
    private String tableToken;
    private BattlePlayerInfo opponentPlayer;
    private String gameId;
    private String pkgName;
    private Boolean forfeited;
    /**
     * Mic and speaker values start at 0 and are pushed to the server and the listener in
     * onGameStart.
     */
    private int micStatus = 0;
    private int speakerStatus = 0;
    /**
     * Selects message handling: 1 picks the V1 receive path and always excludes self from
     * broadcasts; the initial 2 uses the token path and the caller's flag.
     */
    private int roomType = 2;
    /**
     * Set only by a successful login response and cleared by configure; while false, every
     * non-control send goes to pendingQueue.
     */
    private boolean ready = false;
    /**
     * Gate for all incoming listeners: configure sets it and onGameEnd clears it.
     */
    private boolean loggedIn;
    private String battleId;
    private List<BattleTeamInfo> teams;
    private boolean teamMode;
    private int battleType;
    /**
     * In PlayAgent.MODE_NETWORK, sendMessage hands messages to notifier instead of the socket or
     * queue.
     */
    private int mode = PlayAgent.MODE_LOCAL;

    private ClientSession getSocket() {
        return socket;
    }

    private MessageCodec getCodec() {
        return codec;
    }

    public void init(BattleEventListener battleListener, ClientSession socket, MessageCodec codec,
                     ClientConfig connectionHandler, BattleConnection notifier, Context context, int mode) {
        this.battleListener = battleListener;
        this.socket = socket;
        this.codec = codec;
        this.connectionHandler = connectionHandler;
        this.notifier = notifier;
        this.context = context;
        this.mode = mode;
        // Listeners are wired here, so socket and codec must be non-null when init is called, and
        // init should run once per session to avoid registering twice.
        registerHandlers();
    }

    /**
     * Each message id is registered with the codec before its listener is set, so decode(msgId,
     * msg) can turn the bytes into that class. Every listener checks isLoggedIn first, which drops
     * traffic that arrives before configure or after a game-over notice.
     */
    private void registerHandlers() {
        getCodec().register(20002, LoginGameRsp.class);
        getSocket().setMessageListener(20002, new DataListener() {

            @Override
            public void onMessage(int msgId, byte[] msg) {
                if (!PlayBattleEngine.this.isLoggedIn())
                    return;
                // The cast matches the class registered for 20002 just above; the other listeners
                // follow the same register-then-cast pairing.
                LoginGameRsp rsp = (LoginGameRsp) getCodec().decode(msgId, msg);
                onLoginGameRsp(rsp);
            }
        });

        getCodec().register(20017, GetTableStatusRsp.class);
        getSocket().setMessageListener(20017, new DataListener() {

            @Override
            public void onMessage(int msgId, byte[] msg) {
                if (!PlayBattleEngine.this.isLoggedIn())
                    return;
                GetTableStatusRsp rsp = (GetTableStatusRsp) getCodec().decode(msgId, msg);
                PlayBattleEngine.this.onGetTableRsp(rsp);
            }
        });

        getCodec().register(20010,
                UploadGameScheduleNotify.class);
        getSocket().setMessageListener(20010,
                new DataListener() {

                    @Override
                    public void onMessage(int msgId, byte[] msg) {
                        if (!PlayBattleEngine.this.isLoggedIn())
                            return;
                        UploadGameScheduleNotify notify =
                                (UploadGameScheduleNotify) getCodec().decode(msgId, msg);
                        PlayBattleEngine.this.onUploadGameSchedule(notify);
                    }
                });

        getCodec().register(20011, PrepareFinish.class);
        getSocket().setMessageListener(20011, new DataListener() {

            @Override
            public void onMessage(int msgId, byte[] msg) {
                if (!PlayBattleEngine.this.isLoggedIn())
                    return;
                PrepareFinish notify = (PrepareFinish) getCodec().decode(msgId, msg);
                PlayBattleEngine.this.onGamePreparationFinish(notify);
            }
        });

        getCodec().register(20004, StartGameNotify.class);
        getSocket().setMessageListener(20004, new DataListener() {

            @Override
            public void onMessage(int msgId, byte[] msg) {
                if (!PlayBattleEngine.this.isLoggedIn())
                    return;
                StartGameNotify notify = (StartGameNotify) getCodec().decode(msgId, msg);
                PlayBattleEngine.this.onGameStart(notify);
            }
        });

        getCodec().register(20005, GameOverNotify.class);
        getSocket().setMessageListener(20005, new DataListener() {

            @Override
            public void onMessage(int msgId, byte[] msg) {
                if (!PlayBattleEngine.this.isLoggedIn())
                    return;
                GameOverNotify notify = (GameOverNotify) getCodec().decode(msgId, msg);
                PlayBattleEngine.this.onGameEnd(notify);
            }
        });

        getCodec().register(20007, NotifyMsg.class);
        getSocket().setMessageListener(20007, new DataListener() {

            @Override
            public void onMessage(int msgId, byte[] msg) {
                if (!PlayBattleEngine.this.isLoggedIn())
                    return;
                NotifyMsg notify = (NotifyMsg) getCodec().decode(msgId, msg);
                PlayBattleEngine.this.onNotifyMsg(notify);
            }
        });

        getCodec().register(20015,
                GameStatusSettingNotify.class);
        getSocket().setMessageListener(20015,
                new DataListener() {

                    @Override
                    public void onMessage(int msgId, byte[] msg) {
                        if (!PlayBattleEngine.this.isLoggedIn())
                            return;
                        GameStatusSettingNotify notify =
                                (GameStatusSettingNotify) getCodec().decode(msgId, msg);
                        PlayBattleEngine.this.onStatusSettingNotify(notify);
                    }
                });

        getCodec().register(20019, MultiCastNotify.class);
        getSocket().setMessageListener(20019, new DataListener() {

            @Override
            public void onMessage(int msgId, byte[] msg) {
                if (!PlayBattleEngine.this.isLoggedIn())
                    return;
                MultiCastNotify notify = (MultiCastNotify) getCodec().decode(msgId, msg);
                PlayBattleEngine.this.onMultiCastNotify(notify);

            }
        });

        getCodec().register(20021,
                SendMsg2PlayersNotify.class);
        getSocket().setMessageListener(20021,
                new DataListener() {

                    @Override
                    public void onMessage(int msgId, byte[] msg) {
                        if (!PlayBattleEngine.this.isLoggedIn())
                            return;
                        SendMsg2PlayersNotify notify =
                                (SendMsg2PlayersNotify) getCodec().decode(msgId, msg);
                        PlayBattleEngine.this.onSendMsg2PlayersNotify(notify);

                    }
                });

        getCodec().register(20027, GetWayNotify.class);
        getSocket().setMessageListener(20027, new DataListener() {

            @Override
            public void onMessage(int msgId, byte[] msg) {
                if (!PlayBattleEngine.this.isLoggedIn())
                    return;
                GetWayNotify notify = (GetWayNotify) getCodec().decode(msgId, msg);
                PlayBattleEngine.this.onGetWayNotify(notify);

            }
        });

        getCodec().register(20023,
                GameOverNotifyTeamRandom.class);
        getSocket().setMessageListener(20023,
                new DataListener() {

                    @Override
                    public void onMessage(int msgId, byte[] msg) {
                        if (!PlayBattleEngine.this.isLoggedIn())
                            return;
                        GameOverNotifyTeamRandom notify =
                                (GameOverNotifyTeamRandom) getCodec().decode(msgId, msg);
                        PlayBattleEngine.this.onGameOverNotifyTeamRandom(notify);

                    }
                });

        getCodec().register(20025, GameOverNotifySolo.class);
        getSocket().setMessageListener(20025, new DataListener() {
            @Override
            public void onMessage(int msgId, byte[] msg) {
                if (!PlayBattleEngine.this.isLoggedIn())
                    return;
                GameOverNotifySolo notify = (GameOverNotifySolo) getCodec().decode(msgId, msg);
                PlayBattleEngine.this.onGameOverNotifySolo(notify);
            }
        });

        getCodec().register(20029, AgoraTokenRsp.class);
        getSocket().setMessageListener(20029, new DataListener() {
            @Override
            public void onMessage(int msgId, byte[] msg) {
                // Same login gate as the other listeners, written inline.
                if (isLoggedIn())
                    onBattleVoice1v1Notify((AgoraTokenRsp) getCodec().decode(msgId, msg));
            }
        });
    }

    /**
     * Central send path. Network mode bypasses the socket entirely. Otherwise a non-control
     * message is queued unless both the socket reports ready and login has succeeded. For example,
     * a progress report before the login reply sits in pendingQueue, while the login request
     * itself (control true) is written straight away.
     */
    private void sendMessage(int msgId, Object body, boolean control) {
        if (mode == PlayAgent.MODE_NETWORK) {
            notifier.handleEvent(context, msgId, body);
            return;
        }
        try {
            // Control messages skip both checks; this is what lets the login go out while ready is
            // still false.
            if (!control && (!getSocket().isReady() || !ready))
                pendingQueue.add(new PendingMessage(msgId, body));
            else {
                getSocket().sendMessage(msgId, body);
            }
        } catch (Exception e) {
            // A send failure is only printed; the message is neither re-queued nor reported to the
            // listener.
            e.printStackTrace();
        }
    }

    /**
     * Default path for everything except login: subject to queuing.
     */
    private void sendMessage(int msgId, Object body) {
        sendMessage(msgId, body, false);
    }

    /**
     * Depends on configure having run, since sendLogin reads pkgName, tableToken, tableId and
     * selfPlayer.
     */
    public void start() {
        sendLogin();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * After this every registered listener ignores incoming messages until configure is called
     * again.
     */
    public void markLoggedOut() {
        loggedIn = false;
    }

    /**
     * Resets per-battle state and loads table and player data. The queue, ready flag and params
     * are cleared first so nothing from a previous battle is flushed into this one.
     */
    public void configure(String battleId, int battleType, String pkgName,
                          String selfUid, List<BattleTeamInfo> teams, BattleNoticeInfo tableInfo, boolean teamMode) {
        pendingQueue.clear();
        ready = false;
        params.clear();
        this.battleId = battleId;
        this.battleType = battleType;
        this.pkgName = pkgName;
        // The table fields come from the notice object: content becomes gameId, title becomes
        // tableId, button text becomes tableToken.
        this.gameId = tableInfo.getContent();
        this.selfUid = selfUid;
        this.tableId = tableInfo.getTitle();
        this.tableToken = tableInfo.getButtonText();
        this.teams = teams;
        this.teamMode = teamMode;
        // For battleType 1, only the first player of each team is examined. It becomes selfPlayer
        // when its uid matches selfUid, otherwise opponentPlayer; with more than two teams the
        // last non-matching team wins.
        if (battleType == 1) {
            try {
                for (BattleTeamInfo teamInfo : teams) {
                    // get(0) on a team with no players throws, and the catch below stops the loop,
                    // leaving later teams unexamined.
                    if (teamInfo.getPlayers().get(0).getUid().equals(selfUid))
                        selfPlayer = teamInfo.getPlayers().get(0);
                    else
                        opponentPlayer = teamInfo.getPlayers().get(0);
                }
            } catch (Throwable t) {
                // Any failure while matching is printed only; selfPlayer and opponentPlayer keep
                // whatever values they already had.
                t.printStackTrace();
            }
        } else {
            // Other battle types scan every player of every team for selfUid and never touch
            // opponentPlayer.
            for (BattleTeamInfo teamInfo : teams)
                for (BattlePlayerInfo battlePlayerInfo : teamInfo.getPlayers())
                    if (battlePlayerInfo.getUid().equals(this.selfUid))
                        selfPlayer = battlePlayerInfo;
        }
        // Set last, so listeners only start accepting messages once table and player fields are
        // filled.
        loggedIn = true;
    }

    /**
     * Sent as a normal message, so progress reported before login succeeds is queued and delivered
     * after it.
     */
    public void reportProgress(int progress) {
        QGLog.logDebug("PlayBattleEngine", "report progress: " + progress);
        UploadGameSchedule ugs = new UploadGameSchedule();
        ugs.setSchedule(progress);
        sendMessage(20009, ugs);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public BattlePlayerInfo getSelfPlayer() {
        return selfPlayer;
    }

    public BattlePlayerInfo getOpponentPlayer() {
        return opponentPlayer;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTableToken() {
        return tableToken;
    }

    public String getTableId() {
        return tableId;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Reports a failed result with the EXCEPTION reason and the caller's text.
     */
    public void endWithException(String reasonStr) {

        GameFinish gf = new GameFinish();
        gf.setBattleRet(BattleRetEnum.FAIL);
        gf.setBattleReason(BattleReasonEnum.EXCEPTION.getBattleReason());
        gf.setReasonStr(reasonStr);
        sendMessage(20003, gf);
    }

    /**
     * Marks forfeited and reports a failed result with the GETAWAY reason; unlike endWithException
     * no reason text is attached.
     */
    public void endByGetAway() {

        this.forfeited = true;
        GameFinish gf = new GameFinish();
        gf.setBattleRet(BattleRetEnum.FAIL);
        gf.setBattleReason(BattleReasonEnum.GETAWAY.getBattleReason());
        sendMessage(20003, gf);
    }

    public void endBySurrender() {
        this.forfeited = true;

        GameFinish gf = new GameFinish();
        gf.setBattleRet(BattleRetEnum.FAIL);
        gf.setBattleReason(BattleReasonEnum.SURRENDER.getBattleReason());
        sendMessage(20003, gf);
    }

    /**
     * A null uid becomes an empty byte array through ByteConverter.toBytes.
     */
    public void sendReady(String uid) {
        setReady(ByteConverter.toBytes(uid));
    }

    /**
     * Derives the result by comparing rawData with the local nickname. Null gives Draw. With
     * nickname "p1", rawData "p1" gives WIN and "p2" gives FAIL.
     */
    public void endNormal(String rawData) {

        GameFinish gf = new GameFinish();
        BattleRetEnum battleRetEnum = BattleRetEnum.Draw;
        if (rawData != null) {
            // Requires selfPlayer from configure when rawData is non-null.
            if (rawData.equals(selfPlayer.getNickname())) {
                battleRetEnum = BattleRetEnum.WIN;
            } else {
                battleRetEnum = BattleRetEnum.FAIL;
            }
        }
        gf.setBattleReason(BattleReasonEnum.NORMAL.getBattleReason());
        gf.setBattleRet(battleRetEnum);
        sendMessage(20003, gf);
    }

    /**
     * The body is encoded with the platform default charset. When roomType is 1 the message is
     * always marked to exclude self. Otherwise includeMyself is passed straight to setExcepteSelf.
     */
    public void broadcast(String body, boolean includeMyself) {
        BroadCast broadcast = new BroadCast();
        broadcast.setMsgContent(ByteString.copyFrom(ByteConverter.toBytes(body)));
        if (roomType == 1)
            broadcast.setExcepteSelf(true);
        else
            broadcast.setExcepteSelf(includeMyself);
        sendMessage(20006, broadcast);
    }

    /**
     * Uses pkgName from configure. The reply arrives on 20029, where the AgoraTokenRsp listener
     * passes it to onBattleVoice1v1Notify.
     */
    public void requestVoiceToken(String myUid, String tokenUid, String battleId) {
        QGLog.logDebug("PlayBattleEngine", "getBattleVoice1v1Token");
        AgoraTokenReq req = new AgoraTokenReq();
        req.setMyUid(myUid);
        req.setOtherUid(tokenUid);
        req.setPkg(pkgName);
        req.setBattleId(battleId);
        sendMessage(20028, req);
    }


    // =============================================== 发送消息=========================================

    /**
     * 登录
     */
    private void sendLogin() {
        // Sent with control set to true because the queue only drains after this login succeeds;
        // queuing it would hold every message forever. In network mode it goes to notifier like
        // any other send.
        QGLog.logDebug("PlayBattleEngine", "login");
        LoginGameReq lgr = new LoginGameReq();
        lgr.setGameId(pkgName);
        lgr.setTblToken(tableToken);
        lgr.setPlayerId(selfPlayer.getNickname());
        lgr.setTblId(tableId);
        sendMessage(20001, lgr, true);
    }

    /**
     * On success, reports state 5 with the mapped table status and then flushes queued messages in
     * order. On failure, it reports state 6 with NONE and leaves the queue untouched.
     */
    public void onLoginGameRsp(LoginGameRsp rsp) {
        QGLog.logDebug("PlayBattleEngine", "onLoginGameRsp " + rsp.getRetCode());
        if (rsp.getRetCode() == LoginRetCodeEnum.SUCCESS) {
            QGLog.logDebug("PlayBattleEngine", "onLoginGameRsp true!");
            // Must be set before draining: sendMessage checks ready, and without it each polled
            // message would be added straight back to the queue.
            ready = true;
            GameTableState state = toGameTableState(rsp.getTableStatus());
            battleListener.onTableStateChanged(5, state);
            while (pendingQueue.size() > 0) {
                PendingMessage pm = pendingQueue.poll();
                sendMessage(pm.msgId, pm.body);
            }

        } else {
            QGLog.logDebug("PlayBattleEngine", "onLoginGameRsp false!");
            battleListener.onTableStateChanged(6, GameTableState.NONE);
        }
    }

    /**
     * Asks the listener to reset the battle when the server reports no table status, either null
     * or the NONE status string.
     */
    public void onGetTableRsp(GetTableStatusRsp rsp) {
        QGLog.logDebug("PlayBattleEngine", "onGetTableRsp " + rsp.getTableStatus());
        if (!isLoggedIn())
            return;
        String state = rsp.getTableStatus();
        if (state == null || state.equals(TableStatusEnum.NONE.getStatus()))
            battleListener.onBattleReset();
    }

    /**
     * Maps GAMEREADY, GAMING and LOAD to their GameTableState counterparts; null and any other
     * status give NONE.
     */
    public GameTableState toGameTableState(TableStatusEnum tse) {
        GameTableState state = GameTableState.NONE;
        if (tse != null)
            if (tse == TableStatusEnum.GAMEREADY)
                state = GameTableState.GAME_READY;
            else if (tse == TableStatusEnum.GAMING)
                state = GameTableState.IN_GAME;
            else if (tse == TableStatusEnum.LOAD)
                state = GameTableState.LOAD;
        return state;
    }

    /**
     * 游戏加载进度
     */
    public void onUploadGameSchedule(UploadGameScheduleNotify notify) {
        // Progress notices from the server are only logged and not forwarded.
        QGLog.logDebug("PlayBattleEngine", "onUploadGameSchedule");
    }

    /**
     * 游戏加载完成
     */
    public void onGamePreparationFinish(PrepareFinish notify) {
        // Forwards the game id as the package name together with the battle id.
        QGLog.logDebug("PlayBattleEngine", "onGamePreparationFinish");
        BattlePrepareFinishParams finishParams = new BattlePrepareFinishParams();
        finishParams.setPkgName(notify.getGameId());
        finishParams.setBattleId(notify.getBattleId());
        battleListener.onPrepareFinish(finishParams);
    }

    /**
     * 战斗准备完成
     */
    private void setReady(byte[] value) {
        // Queued like other non-control messages until login succeeds.
        QGLog.logDebug("PlayBattleEngine", "setReady");
        Ready readyNotify = new Ready();
        readyNotify.setContent(ByteString.copyFrom(value));
        sendMessage(20008, readyNotify);
    }

    /**
     * 设置麦克风状态
     */
    private void setMicStatus(int value) {
        // Type 1 marks a mic change. The listener is told right away with the local nickname, in
        // the same BattleScoreInfo shape that onStatusSettingNotify uses for mic changes from the
        // server.
        QGLog.logDebug("PlayBattleEngine", "setMicStatus");
        GameStatusSettingReq req = new GameStatusSettingReq();
        req.setType(1);
        req.setValue(value);
        sendMessage(20014, req);
        BattleScoreInfo bsi = new BattleScoreInfo();
        bsi.name = selfPlayer.getNickname();
        bsi.code = value;
        battleListener.onItemUsed(bsi, null);
    }

    /**
     * 设置扬声器
     */
    private void setSpeakerStatus(int value) {
        // Type 2 marks a speaker change, echoed locally as a BattleItemInfo, matching the server
        // path for type 2.
        QGLog.logDebug("PlayBattleEngine", "setSpeakerStatus");
        GameStatusSettingReq req = new GameStatusSettingReq();
        req.setType(2);
        req.setValue(value);
        sendMessage(20014, req);
        BattleItemInfo bii = new BattleItemInfo();
        bii.itemId = selfPlayer.getNickname();
        bii.count = value;
        battleListener.onItemUsed(null, bii);
    }

    /**
     * 麦克风/扬声器状态改变
     */
    public void onStatusSettingNotify(GameStatusSettingNotify notify) {
        // Type 1 is delivered as BattleScoreInfo (player id, value) and type 2 as BattleItemInfo;
        // any other type is ignored.
        QGLog.logDebug("PlayBattleEngine", "onStatusSettingNotify");
        if (notify.getType() == 1) {
            BattleScoreInfo bsi = new BattleScoreInfo();
            bsi.name = notify.getPlayerId();
            bsi.code = notify.getValue();
            battleListener.onItemUsed(bsi, null);
        } else if (notify.getType() == 2) {
            BattleItemInfo bii = new BattleItemInfo();
            bii.itemId = notify.getPlayerId();
            bii.count = notify.getValue();
            battleListener.onItemUsed(null, bii);
        }
    }

    /**
     * 游戏开始
     */
    public void onGameStart(StartGameNotify notify) {
        QGLog.logDebug("PlayBattleEngine", "onGameStart");
        BattleUidInfo ui = new BattleUidInfo();
        // Missing content is passed on as the text "{}" so the listener always receives a string.
        ui.uid = notify.getContent() != null ? ByteConverter.toStr(notify.getContent().toByteArray()) : "{}";
        battleListener.onUidReceived(ui);
        // Current mic and speaker values are resent on every game start, which also echoes them to
        // the listener.
        setMicStatus(micStatus);
        setSpeakerStatus(speakerStatus);
    }

    /**
     * 游戏结束
     */
    public void onGameEnd(GameOverNotify notify) {
        QGLog.logDebug("PlayBattleEngine", "onGameEnd");
        // Logged out before notifying the listener, so no further server messages are handled
        // after the game ends.
        markLoggedOut();
        GameEndNotify gen = new GameEndNotify();
        gen.battleId = notify.getBattleId();
        gen.reasonStr = notify.getReasonStr();
        gen.reason = notify.getReason();
        gen.isDraw = notify.isDraw();
        gen.winPlayerIdList = notify.getWinPlayerIdList();
        gen.failedPlayerIdList = notify.getFailedPlayerIdList();
        battleListener.onGameEnd(gen);
    }

    /**
     * 推送广播消息
     */
    public void onNotifyMsg(NotifyMsg notify) {
        // The message bytes are decoded with the platform default charset on both paths; roomType
        // picks which listener callback and wrapper type receive them.
        if (roomType == 1) {
            GameRecvMsgNotifyV1 notiMsg = new GameRecvMsgNotifyV1();
            notiMsg.msg = ByteConverter.toStr(notify.getMsgContent().toByteArray());
            notiMsg.uid = notify.getPlayerId();
            battleListener.onMessageReceived(notiMsg);
        } else {
            BattleTokenInfo bmi = new BattleTokenInfo();
            bmi.token = notify.getPlayerId();
            String content = ByteConverter.toStr(notify.getMsgContent().toByteArray());
            battleListener.onTokenReceived(bmi, content);
        }
    }

    /**
     * 推送多播消息
     */
    public void onMultiCastNotify(MultiCastNotify notify) {
        QGLog.logDebug("PlayBattleEngine", "onMultiCastNotify");
        // The camp id goes into resultCode and the sender id into message; the content is decoded
        // as text and passed alongside.
        BattleResultInfo ri = new BattleResultInfo();
        ri.resultCode = notify.getCampId();
        ri.message = notify.getSenderPlayerId();
        String content = ByteConverter.toStr(notify.getMsgContent().toByteArray());
        battleListener.onResultReceived(ri, content);
    }

    /**
     * 推送消息
     */
    public void onSendMsg2PlayersNotify(SendMsg2PlayersNotify notify) {
        QGLog.logDebug("PlayBattleEngine", "onSendMsg2PlayersNotify");
        // The sender id is carried in the tip field, with the decoded content passed separately.
        BattleTipInfo ti = new BattleTipInfo();
        ti.tip = notify.getSenderPlayerId();
        String content = ByteConverter.toStr(notify.getMsgContent().toByteArray());
        battleListener.onTipReceived(ti, content);
    }

    /**
     * 返回去
     */
    public void onGetWayNotify(GetWayNotify notify) {
        QGLog.logDebug("PlayBattleEngine", "onGetWayNotify");
        // The notice's player id list is passed on as is, without a copy.
        BattlePlayerIdList bpi = new BattlePlayerIdList();
        bpi.playerIds = notify.getPlayerIdList();
        battleListener.onPlayerIdsReceived(bpi);
    }

    /**
     * 小游戏对战结算
     */
    public void onGameOverNotifySolo(GameOverNotifySolo notify) {
        QGLog.logDebug("PlayBattleEngine", "onGameOverNotifySolo");
        // Solo settlement is delivered through onBattleStart. Table id goes to roomId, battle id
        // to ownerId, package to roomToken, battle reason to playerCount, reason text to roomName
        // and settlement type to maxPlayers.
        BattleStartInfo bsi = new BattleStartInfo();
        bsi.roomId = notify.getTableId();
        bsi.ownerId = notify.getBattleId();
        bsi.roomToken = notify.getPkgName();
        bsi.playerCount = notify.getBattleReason();
        bsi.roomName = notify.getReasonStr();
        bsi.maxPlayers = notify.getSettlementType();

        List<BattlePlayerState> playerList = new ArrayList<BattlePlayerState>();
        List<SettlementPlayer> settlementPlayers = notify.getSettlementPlayerList();
        for (SettlementPlayer p : settlementPlayers) {
            // Per player: battle result goes to score, the robot flag to ready, score to state and
            // uid to name.
            BattlePlayerState ps = new BattlePlayerState();
            ps.score = p.getBattleRet();
            ps.ready = p.isRobot();
            ps.playerId = p.getPlayerId();
            ps.state = p.getScore();
            ps.name = p.getUid();
            playerList.add(ps);
        }
        bsi.players = playerList;
        battleListener.onBattleStart(bsi);
    }

    /**
     * 组队对战结算
     */
    public void onGameOverNotifyTeamRandom(GameOverNotifyTeamRandom notify) {
        QGLog.logDebug("PlayBattleEngine", "onGameOverNotifyTeamRandom");

        // Team settlement is delivered through onRoundStart, with the same top-level field
        // placement as the solo case but into round fields.
        BattleRoundInfo bri = new BattleRoundInfo();
        bri.roomId = notify.getTableId();
        bri.ownerId = notify.getBattleId();
        bri.roundToken = notify.getPkgName();
        bri.totalRounds = notify.getBattleReason();
        bri.roundName = notify.getReasonStr();
        bri.roundNo = notify.getSettlementType();

        List<BattleTeamRound> teams = new ArrayList<BattleTeamRound>();
        List<SettlementCamp> campList = notify.getSettlementCampList();
        for (SettlementCamp p : campList) {
            // Per camp: battle result goes to score, camp id to roundNo and score to teamId. Its
            // players keep only uid, player id and robot flag.
            BattleTeamRound btp = new BattleTeamRound();
            btp.score = p.getBattleRet();
            btp.roundNo = p.getCampId();
            btp.teamId = p.getScore();

            List<BattlePlayerState> playerList = new ArrayList<BattlePlayerState>();
            List<Player> settlementPlayers = p.getPlayerList();
            for (Player sp : settlementPlayers) {
                BattlePlayerState ps = new BattlePlayerState();
                ps.name = sp.getUid();
                ps.playerId = sp.getPlayerId();
                ps.ready = sp.isRobot();
                playerList.add(ps);
            }
            btp.players = playerList;
            teams.add(btp);
        }

        bri.teams = teams;
        battleListener.onRoundStart(bri);
    }

    /**
     * Passes the voice app id, channel name and token to the listener. The local variable params
     * shadows the params field inside this method.
     */
    public void onBattleVoice1v1Notify(AgoraTokenRsp rsp) {
        QGLog.logDebug("PlayBattleEngine", "onBattleVoice1v1Notify");
        BattleVoiceRoomParams params = new BattleVoiceRoomParams();
        params.voiceAppId = rsp.getAgoraAppId();
        params.voiceRoomName = rsp.getChannelName();
        params.voiceToken = rsp.getToken();
        battleListener.onVoiceRoomParams(params);
    }

    /**
     * Holds one deferred send (id and body) until onLoginGameRsp replays it through sendMessage.
     */
    class PendingMessage {

        private Object body;
        private int msgId;

        PendingMessage(int msgId, Object body) {
            this.msgId = msgId;
            this.body = body;
        }
    }

    /**
     * String and byte conversion with the platform default charset. toBytes maps null to an empty
     * array, while toStr does no null check.
     */
    static class ByteConverter {

        static byte[] toBytes(String value) {
            return value != null ? value.getBytes() : new byte[]{};
        }

        static String toStr(byte[] value) {
            return new String(value);
        }
    }

}
