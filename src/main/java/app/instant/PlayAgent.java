/*
 * Turns a two-player game description into a configured PlayBattleEngine session and relays its
 * events outward. setupAgent maps JsonGameInfo into BattleData, then initialize stores the
 * context, connects with a Lifecycle and registers a BattleEventListener on the bridge.
 * setupBattle then configures the bridge and sends the room URL. Bridge events reach an
 * AgentListener, whose setupAgent implementation serializes Json models with JsonUtil2 for the
 * GameEventListener. The commands below forward to the same bridge, which is given its listener,
 * connection and configuration only during setupAgent, so that call comes first.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.play.battle.gamesupport.enumerate.GameTableState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Links a host and PlayBattleEngine. setupAgent turns the JSON game info into BattleData, and bridge
 * events go back to a GameEventListener as JSON strings. The Context is held weakly, so quit calls
 * do nothing, or report an error, once it is collected.
 */
public class PlayAgent {

    public static int MODE_LOCAL = 1;

    public static int MODE_NETWORK = 2;

    /**
     * Created only in setupAgent's local-mode branch; initialize and setupBattle dereference it,
     * so it must exist before they run.
     */
    private BattleConnection connection;
    /**
     * Set first in initialize, because both listener setups read contextRef.get().
     */
    private WeakReference<Context> contextRef;
    /**
     * Kept by setupBattle so the end handlers can fill versionCode and battleId; they check it for
     * null first.
     */
    private BattleData battleData;
    /**
     * Assigned by setupBattle after configure; every bridge callback that forwards an event calls
     * it directly, so those callbacks depend on setupBattle having run.
     */
    private AgentListener agentListener;
    /**
     * One engine per agent, created with it; its init and configure calls both happen inside
     * setupAgent.
     */
    private PlayBattleEngine gameBridge = new PlayBattleEngine();
    /**
     * Empty handle passed to connection.setListener in setupBattleListener.
     */
    private BattleSessionHandle sessionHandle;
    /**
     * mode is private and has no setter here, so it stays MODE_LOCAL and setupAgent takes the
     * LocalBattleConnection branch.
     */
    private int mode = MODE_LOCAL;

    /**
     * quitByDialog reports to this interface. It calls onDialogShown after showing the dialog,
     * then onConfirmed or onCancelled from the user's choice, or only onError when no context is
     * alive.
     */
    public interface QuitCallback {
        void onDialogShown();
        void onConfirmed();
        void onCancelled();
        void onError(String reason);
    }

    /**
     * 初始化
     */
    public void setupAgent(final Context context, final BattleJsonModels.JsonGameInfo gameInfo, BattleJsonModels.JsonSslConfig jsonSslConfig, GameEventListener eventListener) {
        QGLog.logDebug("QGBattle", "PlayAgent ==> setupAgent enter ");
        // Only this branch creates a connection, which initialize needs.
        if (mode == MODE_LOCAL) {
            connection = new LocalBattleConnection();
        }

        // The table fields fill the room: tableId becomes id, tableToken becomes token and url
        // becomes url.
        GameRoom gameRoom = new GameRoom();
        gameRoom.setId(gameInfo.tableId);
        gameRoom.setToken(gameInfo.tableToken);
        gameRoom.setUrl(gameInfo.url);

        // Exactly the first two playerList entries are copied, in order. Fewer than two throw
        // ArrayIndexOutOfBoundsException, and a player without "isRobot" throws
        // NullPointerException when setRobot unboxes it.
        GamePlayer player1 = new GamePlayer();
        GamePlayer player2 = new GamePlayer();
        List<GamePlayer> players = new ArrayList<>();
        players.add(player1);
        player1.setAvatarUrl(gameInfo.playerList[0].avatarUrl);
        player1.setGamePlayerId(gameInfo.playerList[0].playerId);
        player1.setId(gameInfo.playerList[0].instanceId);
        player1.setNickName(gameInfo.playerList[0].playerName);
        player1.setRobot(gameInfo.playerList[0].isRobot);
        player1.setSex(gameInfo.playerList[0].sex);
        players.add(player2);
        player2.setAvatarUrl(gameInfo.playerList[1].avatarUrl);
        player2.setGamePlayerId(gameInfo.playerList[1].playerId);
        player2.setId(gameInfo.playerList[1].instanceId);
        player2.setNickName(gameInfo.playerList[1].playerName);
        player2.setRobot(gameInfo.playerList[1].isRobot);
        player2.setSex(gameInfo.playerList[1].sex);

        // 设置游戏数据
        BattleData battleData = new BattleData();
        // pkgName takes the game id, and versionCode and isFirstPlay are left at 0 and false.
        battleData.setPkgName(gameInfo.gameId);
        battleData.setBattleId(gameInfo.battleId);
        battleData.setGameRoom(gameRoom);
        battleData.setGamePlayers(players);

        QGLog.logDebug("QGBattle", "PlayAgent ==> setupAgent battleData: %s", battleData);
        // A null SSL config means no SSL. initialize connects the socket and inits the bridge
        // before setupBattle configures it and sends the room URL.
        initialize(context, jsonSslConfig != null && jsonSslConfig.isSSL);
        // This listener converts each engine event into a JSON string for eventListener. With a
        // null eventListener every method here only logs, but onGameEnd still builds the deep
        // link.
        setupBattle(battleData, new AgentListener() {
            @Override
            public void onInit(GameInitData gameInitData) {
                JsonOnInit jsonOnInit = new JsonOnInit();
                // The result code is fixed at "0" with an empty message; this method has no
                // failure branch.
                jsonOnInit.resultCode = "0";
                jsonOnInit.resultMessage = "";
                jsonOnInit.pkgName = gameInitData.getPkgName();
                jsonOnInit.tableId = gameInitData.getTableId();
                jsonOnInit.tableToken = gameInitData.getTableToken();
                // Expects at least two players, read as index 0 and 1, which onPrepareFinish
                // supplies as self then opponent. The uid sent is the game player id, not the
                // GamePlayer id.
                jsonOnInit.players = new JsonPlayer[2];
                GamePlayer player1 = gameInitData.getPlayers().get(0);
                JsonPlayer jsonPlayer1 = new JsonPlayer();
                jsonPlayer1.playerName = player1.getNickName();
                jsonPlayer1.headIcon = player1.getAvatarUrl();
                jsonPlayer1.sex = player1.getSex();
                jsonPlayer1.tag = player1.isRobot() ? 1 : 0;
                jsonPlayer1.playerUid = player1.getGamePlayerId();
                jsonOnInit.players[0] = jsonPlayer1;
                GamePlayer player2 = gameInitData.getPlayers().get(1);
                JsonPlayer jsonPlayer2 = new JsonPlayer();
                jsonPlayer2.playerName = player2.getNickName();
                jsonPlayer2.headIcon = player2.getAvatarUrl();
                jsonPlayer2.sex = player2.getSex();
                jsonPlayer2.tag = player2.isRobot() ? 1 : 0;
                jsonPlayer2.playerUid = player2.getGamePlayerId();
                jsonOnInit.players[1] = jsonPlayer2;
                QGLog.logDebug("QGBattle", "PlayAgent ==> onInit: %s", jsonOnInit);
                if (eventListener != null) {
                    eventListener.onInit(JsonUtil2.toJson(jsonOnInit));
                }
            }

            @Override
            public void onMicSettingChanged(String playerUid, boolean status) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> onMicSettingChanged: %s, %s", playerUid, status);
                // The status is true when the engine's item code was 1, as set in onItemUsed.
                JsonMicSetting jsonMicSetting = new JsonMicSetting();
                jsonMicSetting.playerUid = playerUid;
                jsonMicSetting.enabled = status;
                if (eventListener != null) {
                    eventListener.onMicSettingChanged(JsonUtil2.toJson(jsonMicSetting));
                }
            }

            @Override
            public void onMessage(String playerUid, String msg) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> onMessage: %s, %s", playerUid, msg);
                JsonMessage jsonMessage = new JsonMessage();
                // type is fixed at 1 for every relayed message; the sender is whatever
                // onTokenReceived passed, which is its model's token.
                jsonMessage.type = 1;
                jsonMessage.sender = playerUid;
                jsonMessage.payload = msg;
                if (eventListener != null) {
                    eventListener.onMessage(JsonUtil2.toJson(jsonMessage));
                }
            }

            @Override
            public void onGameStart(String playerUid) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> onGameStart: %s", playerUid);
                JsonStartPayload jsonStartPayload = new JsonStartPayload();
                // The uid from onUidReceived goes under "data".
                jsonStartPayload.data = playerUid;
                if (eventListener != null) {
                    eventListener.onGameStart(JsonUtil2.toJson(jsonStartPayload));
                }
            }

            @Override
            public void onGameEnd(GameEndData gameEndData) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> onGameEnd: %s", gameEndData);
                JsonEndPayload jsonEndPayload = new JsonEndPayload();
                // The payload sent to onGameEnd is "{}" whatever gameEndData holds, so the results
                // leave only through the deep link.
                jsonEndPayload.data = "{}";

                // 构建 JsonGameEndData
                JsonGameEndData gameEndDataJson = new JsonGameEndData();
                // Only the battle id, version code and blackboard reach the deep link; draw,
                // winners, losers and reason are not copied.
                gameEndDataJson.battleId = gameEndData.getBattleId();
                gameEndDataJson.versionCode = gameEndData.getVersionCode();
                gameEndDataJson.blackboard = gameEndData.getBlackboard();

                if (eventListener != null) {
                    eventListener.onGameEnd(JsonUtil2.toJson(jsonEndPayload));
                }

                // 构建 deepLink URL
                String deepLinkUrl = ResultUriBuilder.buildResultUrl(gameInfo, gameEndDataJson);
                // The URL combines the gameInfo captured in setupAgent with the three copied
                // fields, and onDeepLink fires after onGameEnd.
                if (eventListener != null) {
                    // 触发 deepLink 回调
                    QGLog.logDebug("QGBattle", "PlayAgent ==> deepLinkUrl: %s", deepLinkUrl);
                    eventListener.onDeepLink(deepLinkUrl);
                }
            }

            @Override
            public void onBattleError(BattleVoiceRoomParams params) {
                if (eventListener != null) {
                    // The voice room params are passed on as the object itself, not as JSON.
                    eventListener.onBattleError(params);
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void initialize(Context context, boolean isSSL) {
        // setupSocketListener runs before setupBattleListener, so connection.connect is called
        // before gameBridge.init.
        contextRef = new WeakReference<>(context);
        setupSocketListener(isSSL);
        setupBattleListener(isSSL);
    }

    private void setupBattle(BattleData battleData, AgentListener agentListener) {
        QGLog.logDebug("QGBattle", "PlayAgent ==> setupBattle: pkgName=%s", battleData.getPkgName());

        // Stored on the field so that later bridge end events can read its versionCode and
        // battleId.
        this.battleData = battleData;

        // 转换数据
        List<BattlePlayerInfo> players = BattleDataMapper.toCommentEntities(battleData.getGamePlayers());
        // Each mapped player gets its own team holding only that player, and every team has id 0;
        // two players give two one-player teams.
        List<BattleTeamInfo> teams = new ArrayList<>();
        for (BattlePlayerInfo player : players) {
            List<BattlePlayerInfo> players2 = new ArrayList<>();
            players2.add(player);
            BattleTeamInfo teamInfo = new BattleTeamInfo();
            teamInfo.setTeamId(0);
            teamInfo.setPlayers(players2);
            teams.add(teamInfo);
        }

        // Passes the battle id, the constant 1, the package name, the uid of the first mapped
        // player, the teams, the mapped room and isFirstPlay. agentListener is set only after this
        // call, and the room URL is sent last.
        gameBridge.configure(battleData.getBattleId(), 1, battleData.getPkgName(), players.get(0).getUid(), teams,
                BattleDataMapper.toReplyEntity(battleData.getGameRoom()), battleData.isFirstPlay());
        this.agentListener = agentListener;

        connection.sendMessage(this.battleData.getGameRoom().getUrl());
    }

    /**
     * 游戏准备 Ready好了
     */
    public void setGameReady() {
        QGLog.logDebug("QGBattle", "PlayAgent ==> setGameReady");
        // Readiness is sent with an empty JSON object as its payload.
        gameBridge.sendReady("{}");
    }

    /**
     * 写入游戏 BlackBoard
     */
    public void writeBlackboard(String key, String value) {
        QGLog.logDebug("QGBattle", "PlayAgent ==> writeBlackboard: key: %s, value: %s", key, value);
        // Goes to the bridge's putParam; the end handlers read the bridge's getParams() as
        // GameEndData's blackboard, which feeds the deep link.
        gameBridge.putParam(key, value);
    }

    /**
     * 请求对局对方（Player列表）广播数据
     */
    public void broadcast(String msg, boolean trace) {
        QGLog.logDebug("QGBattle", "PlayAgent ==> broadcast: msg: %s, exceptSelf: %s", msg, trace);
        // msg and trace are forwarded unchanged.
        gameBridge.broadcast(msg, trace);
    }

    /**
     * 退出游戏
     * @param flag 3: 带原因退出, 4: 强制终止游戏, 5: 退出对局，其他值抛出异常
     */
    public void quit(int flag, final QuitCallback callback, final Map<String, String> params) {
        QGLog.logDebug("QGBattle", "PlayAgent ==> quit");
        // The context check comes before the flag check, so with no live context even an illegal
        // flag returns without throwing.
        if (contextRef == null || contextRef.get() == null) {
            return ;
        }
        switch (flag) {
            case 3:

                // A null params map and a missing "reason" key both give an empty reason; for
                // example {"reason": "timeout"} calls quitWithReason("timeout").
                String reason = null;
                if (params != null) {
                    reason = params.get("reason");
                }
                if (reason == null) {
                    reason = "";
                }
                quitWithReason(reason);
                break;
            case 4:
                forceQuit();
                break;
            case 5:
                leaveTable();
                break;
            default:
                throw new IllegalArgumentException("quit params illegal");
        }
    }

    public void quitByDialog(final int flag, final QuitCallback callback, final Map<String, String> params) {
        QGLog.logDebug("QGBattle", "PlayAgent ==> quitByDialog");
        // Unlike quit, a missing context is reported through callback.onError before returning,
        // and no dialog is shown.
        if (contextRef == null || contextRef.get() == null) {
            if (callback != null) {
                callback.onError("context = null");
            }
            return ;
        }
        Context context = contextRef.get();
        // The three texts start null, so each isEmpty check passes and all three are loaded from
        // string resources.
        String title = null;
        String message = null;
        String confirmText = null;
        if (TextUtils.isEmpty(title)) {
            title = context.getString(BattleRes.BattleStringRes.quit_dialog_title);
        }
        if (TextUtils.isEmpty(message)) {
            message = context.getString(BattleRes.BattleStringRes.quit_dialog_message);
        }
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = context.getString(BattleRes.BattleStringRes.quit_dialog_confirm);
        }
        // The flag is checked only on confirmation, so an illegal flag still shows the dialog,
        // then throws from onConfirm and skips onConfirmed.
        BattleDialogs.showConfirmDialog(context, title, message, confirmText, new BattleConfirmCallback() {
            @Override
            public void onConfirm() {
                // This is the same flag handling as quit: the quit action runs first, then the log
                // and onConfirmed.
                switch (flag) {
                    case 3:

                        String reason = null;
                        if (params != null) {
                            reason = params.get("reason");
                        }
                        if (reason == null) {
                            reason = "";
                        }
                        quitWithReason(reason);
                        break;
                    case 4:
                        forceQuit();
                        break;
                    case 5:
                        leaveTable();
                        break;
                    default:
                        throw new IllegalArgumentException("quit params illegal");
                }
                QGLog.logDebug("QGBattle", "quit confirm");
                if (callback != null) {
                    callback.onConfirmed();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancelled();
                }
                QGLog.logDebug("QGBattle", "quit cancel");
            }
        });

        // onDialogShown is called once showConfirmDialog returns, not from the dialog's own
        // callbacks.
        if (callback != null) {
            callback.onDialogShown();
        }
    }

    /**
     * Each of these three maps one quit kind to one bridge end call: reason to endWithException,
     * force to endByGetAway and leave to endBySurrender.
     */
    public void quitWithReason(String reason) {
        gameBridge.endWithException(reason);
    }
    public void forceQuit() {
        gameBridge.endByGetAway();
    }

    public void leaveTable() {
        gameBridge.endBySurrender();
    }

    /**
     * 通知服务器结果，我赢
     */
    public void setWin() {
        QGLog.logDebug("QGBattle", "PlayAgent ==> setWin");
        // endNormal gets the self player's id here, the opponent's id in setLose and null in
        // setDraw.
        gameBridge.endNormal(gameBridge.getSelfPlayer().getNickname());
    }

    /**
     * 通知服务器结果，我输
     */
    public void setLose() {
        QGLog.logDebug("QGBattle", "PlayAgent ==> setLose");
        gameBridge.endNormal(gameBridge.getOpponentPlayer().getNickname());
    }

    /**
     * 通知服务器结果，平局
     */
    public void setDraw() {
        QGLog.logDebug("QGBattle", "PlayAgent ==> setDraw");
        gameBridge.endNormal(null);
    }

    public void setBattleVoice1v1Request(String voiceAppId, String token, String tableId) {
        QGLog.logDebug("QGBattle", "PlayAgent ==> setBattleVoice1v1Request");
        // The arguments go unchanged to requestVoiceToken.
        gameBridge.requestVoiceToken(voiceAppId, token, tableId);
    }

    /*
     * GameBridge回调接口实现
     */
    private void setupBattleListener(boolean isSSL) {
        // The start, round, tip, result and player-id events are ignored, and onMessageReceived
        // only logs. The rest translate engine events into AgentListener calls, which need
        // agentListener to be set by setupBattle.
        BattleEventListener eventsCallback = new BattleEventListener() {

            @Override
            public void onBattleStart(BattleStartInfo startModel) {

            }

            @Override
            public void onRoundStart(BattleRoundInfo roundModel) {

            }

            @Override
            public void onTipReceived(BattleTipInfo tip, String content) {

            }

            @Override
            public void onResultReceived(BattleResultInfo model, String content) {

            }

            @Override
            public void onPlayerIdsReceived(BattlePlayerIdList model) {

            }

            @Override
            public void onTokenReceived(BattleTokenInfo model, String content) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> PlayBattleListener.onMessage uid: %s, msg: %s", model.token, content);
                // The token field is passed as the sender uid, so the listener's JSON message
                // carries it as "sender".
                agentListener.onMessage(model.token, content);
            }

            @Override
            public void onTableStateChanged(Integer tableId, GameTableState tableState) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> PlayBattleListener.onLogin errorCode:%s ,GameTableState:%s", tableId, tableState);
                // LOAD reports progress 100. NONE and GAME_END both end the game with the
                // blackboard and, when battleData is set, its version code and battle id. Any
                // other state does nothing.
                if (tableState == GameTableState.LOAD) {
                    gameBridge.reportProgress(100);
                } else if ((tableState == GameTableState.NONE) ||
                        (tableState == GameTableState.GAME_END)) {
                    GameEndData gameEndData = new GameEndData();
                    gameEndData.setBlackboard(gameBridge.getParams());
                    // battleData is null only before setupBattle stores it; in that case the
                    // version code stays 0 and the battle id stays null.
                    if (battleData != null) {
                        gameEndData.setVersionCode(battleData.getVersionCode());
                        gameEndData.setBattleId(battleData.getBattleId());
                    }
                    agentListener.onGameEnd(gameEndData);
                }
            }

            @Override
            public void onItemUsed(BattleScoreInfo scoreModel, BattleItemInfo itemInfo) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> PlayBattleListener.onStatusSettingChanged");
                if (scoreModel != null) {
                    // name becomes the player uid, code 1 means enabled and any other code means
                    // disabled; a null scoreModel is dropped.
                    agentListener.onMicSettingChanged(scoreModel.name, scoreModel.code == 1);
                }
            }

            @Override
            public void onVoiceRoomParams(BattleVoiceRoomParams model) {
                // Voice room params travel through the error path: agentListener.onBattleError,
                // then eventListener.onBattleError.
                agentListener.onBattleError(model);
            }

            @Override
            public void onBattleReset() {
                QGLog.logDebug("QGBattle", "PlayAgent ==> PlayBattleListener.onError");
                // This builds the same end data as the NONE/GAME_END table states, so a reset also
                // triggers onGameEnd and a deep link.
                GameEndData gameEndData = new GameEndData();
                gameEndData.setBlackboard(gameBridge.getParams());
                if (battleData != null) {
                    gameEndData.setVersionCode(battleData.getVersionCode());
                    gameEndData.setBattleId(battleData.getBattleId());
                }
                agentListener.onGameEnd(gameEndData);
            }

            @Override
            public void onPrepareFinish(BattlePrepareFinishParams info) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> PlayBattleListener.onResPrepareFinish info: %s", info);
                // The self player is added before the opponent, and setupAgent's onInit reads
                // index 0 and 1 in that order. The table id and token come from the bridge rather
                // than from battleData.
                List<GamePlayer> players = new ArrayList<>();
                players.add(BattleDataMapper.toCommentModel(gameBridge.getSelfPlayer()));
                players.add(BattleDataMapper.toCommentModel(gameBridge.getOpponentPlayer()));

                GameInitData gameInitData = new GameInitData();
                gameInitData.setPkgName(gameBridge.getPkgName());
                gameInitData.setTableId(gameBridge.getTableId());
                gameInitData.setTableToken(gameBridge.getTableToken());
                gameInitData.setPlayers(players);
                agentListener.onInit(gameInitData);
            }

            @Override
            public void onMessageReceived(GameRecvMsgNotifyV1 info) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> PlayBattleListener.onMessageV1 info:%s", info);
            }

            @Override
            public void onUidReceived(BattleUidInfo uidModel) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> PlayBattleListener.onGameStart %s", uidModel.uid);
                // The uid becomes the "data" of the start payload.
                agentListener.onGameStart(uidModel.uid);
            }

            @Override
            public void onGameEnd(GameEndNotify info) {
                QGLog.logDebug("QGBattle", "PlayAgent ==> PlayBattleListener.onGameEnd %s", info);
                GameEndData gameEndData = new GameEndData();
                // Unlike the table-state and reset paths, the battle id comes from the notice, and
                // draw, winners, losers and reason are filled; versionCode still needs battleData.
                gameEndData.setBattleId(info.battleId);
                gameEndData.setDraw(info.isDraw);
                gameEndData.setWinPlayerIds(info.winPlayerIdList);
                gameEndData.setLosePlayerIds(info.failedPlayerIdList);
                gameEndData.setReason(info.reason);
                gameEndData.setReasonMsg(info.reasonStr);
                gameEndData.setBlackboard(gameBridge.getParams());
                if (battleData != null) {
                    gameEndData.setVersionCode(battleData.getVersionCode());
                }
                agentListener.onGameEnd(gameEndData);
            }
        };
        // contextRef and connection are assigned before this runs, by initialize and setupAgent.
        gameBridge.init(eventsCallback, connection.getMessageHandler(), connection.getProtocol(),
                ServerConfig.getInstance(), connection, this.contextRef.get(), mode);
        // The empty handle is registered only when a connection exists.
        this.sessionHandle = new BattleSessionHandle() {
        };
        if (connection != null) {
            connection.setListener(sessionHandle);
        }
    }

    /**
     * 设置Socket回调
     */
    private void setupSocketListener(boolean isSSL) {
        // start and stop both call gameBridge.start(), so each stop callback starts the engine
        // again; release only logs.
        Lifecycle lifecycle = new Lifecycle() {
            @Override
            public void start() {
                QGLog.logDebug("QGBattle", "PlayAgent ==> onConnectSocketSuccess");
                gameBridge.start();
            }

            @Override
            public void stop() {
                QGLog.logDebug("QGBattle", "PlayAgent ==> onReconnectSocketSuccess");
                gameBridge.start();
            }

            @Override
            public void release() {
                QGLog.logDebug("QGBattle", "PlayAgent ==> onSocketDisconnected");
            }
        };
        // Connects with the weakly held context and the SSL flag, before gameBridge.init runs.
        connection.connect(this.contextRef.get(), lifecycle, isSSL);
    }

    /**
     * 游戏相关回调
     */
    interface AgentListener {

        /**
         * GameInit回调
         */
        void onInit(final GameInitData initData);

        /**
         * 有人请求打开/关闭语音
         *
         * @param playerUID 用户ID
         * @param on        打开/关闭语音
         */
        void onMicSettingChanged(String playerUID, boolean on);

        /**
         * 广播消息
         */
        void onMessage(final String senderInstanceId, final String msg);

        /**
         * 游戏开始
         */
        void onGameStart(String seed);

        /**
         * 对战结算
         */
        void onGameEnd(final GameEndData endData);

        /**
         * 语音房间参数
         */
        void onBattleError(final BattleVoiceRoomParams params);
    }

}
