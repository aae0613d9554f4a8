/*
 * Connects a two-player battle to the script-facing API calls, through one shared instance that is
 * created on first use. initFromIntent must run first: it reads the battle and engine descriptions
 * from the launching Intent. initAfterQuickLogin then picks the local and opposing player, starts
 * a PlayAgent, asks for the friend relation and sets up 1v1 voice. The later API methods forward
 * to that agent and answer through a FuncCallback, while agent events go back to the
 * ServiceCallback through dispatchEvent. The gameStarted and gameReady flags decide how quitBattle
 * leaves the match.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.heytap.game.instant.platform.proto.battle.BattleUserInfoRsp;
import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.ovoice.OVoiceTokenRsp;
import com.heytap.nearx.uikit.utils.ViewUtils;
import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.ServiceCallback;
import com.nearme.play.sdk.common.AesUtil;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.utils.ThreadUtil;
import com.nearme.play.sdk.voice.EVoiceEngine;
import com.nearme.play.sdk.voice.VoiceManagerProxy;
import com.nearme.transaction.RequestCallback;
import com.nearme.transaction.TransactionListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * All callers share the object from getInstance, so every field here carries across calls. Fields
 * are only overwritten by later calls; no method shown resets them.
 */
public class ConfirmDialogManager extends BaseMethodHandler {

    /**
     * Created by the first getInstance call, and returned by every later one.
     */
    private static ConfirmDialogManager instance;

    /**
     * Set only by initFromIntent, even when decrypting or parsing failed.
     */
    private boolean initialized = false;
    /**
     * Set by the agent's onGameStart; lets quitBattle offer the leave dialog before the game
     * reports ready.
     */
    private boolean gameStarted = false;
    /**
     * Set when postGameStatus receives status 1; combined with initialized in isReady.
     */
    private boolean gameReady = false;
    /**
     * Set when the agent reports onInit.
     */
    private boolean preparedSuccess = false;
    /**
     * Remembers the inset visibility seen at the last dialog show; a change forces the dialog to
     * be rebuilt.
     */
    private boolean lastInsetVisible = false;

    /**
     * Player info for the most recent showUserInfoModal call. The relation query reaches an open
     * dialog through its callback.
     */
    private BattleUserInfo headInfo;
    /**
     * Null until the relation query started in initAfterQuickLogin succeeds; a successful
     * add-friend sets its relation to 1.
     */
    private BattleUserInfoRsp fighterRelationInfo;
    /**
     * Reused across showUserInfoModal calls and rebuilt only when it is null or the inset
     * visibility changed.
     */
    private BattleUserHeadInfoDialog userInfoDialog;

    // 对局信息
    private BattleJsonModels.JsonGameInfo battleInfo;

    // 游戏引擎信息
    private BattleJsonModels.JsonSslConfig engineInfo;

    // 双方信息
    private BattleJsonModels.JsonInstantGamePlayer selfPlayer;
    /**
     * Both players are chosen in initAfterQuickLogin. showUserInfoModal and handleVoiceEngine read
     * them without null checks, so that call must come first.
     */
    private BattleJsonModels.JsonInstantGamePlayer fighterPlayer;

    /**
     * Lazy creation: the first call builds the instance and later calls return that same object.
     */
    public static ConfirmDialogManager getInstance() {
        if (instance == null) {
            instance = new ConfirmDialogManager();
        }
        return instance;
    }

    /**
     * Taken from InstantGameSdk.getEngineHelper in initFromIntent; onDeepLink hands the
     * end-of-game data and a delay to its putInt.
     */
    private StatsStore gameEndHandler;
    /**
     * Receives every agent event forwarded by dispatchEvent; events are dropped while it is null.
     */
    private ServiceCallback gameListener;
    /**
     * Null until startPlayAgent runs. postMessage, postGameStatus, writeBlackboard and sendQuit
     * reply error 10 while it is null.
     */
    private PlayAgent playAgent;

    /**
     * 初始化 由外部调用
     *
     * @param activity
     */
    public void initFromIntent(final Activity activity, ServiceCallback serviceCallback) {
        // The handler and the listener are stored before parsing, so they are set even if the
        // Intent carries no battle data.
        gameEndHandler = InstantGameSdk.getEngineHelper();
        this.gameListener = serviceCallback;

        final Intent intent = activity.getIntent();
        // Both the battle and the engine strings come from the extend_params bundle. If the bundle
        // is absent, both are passed on as null.
        Bundle extendParams = intent.getBundleExtra("extend_params");
        Logger2.logDebug("BattleManager", "get extendParams = " + extendParams);
        String battleInfoStr = extendParams == null ? null : extendParams.getString("battle_info", null);
        String engineInfoStr = extendParams == null ? null : extendParams.getString("game_engine_info", null);
        String engineInfoJson = "";
        // The engine info arrives encrypted with ParamsInfoParser.encryptionKey. If decrypting
        // throws, the error is only logged and engineInfoJson stays empty, so initialization still
        // completes.
        try {
            engineInfoJson = AesUtil.decrypt(engineInfoStr, ParamsInfoParser.encryptionKey);
        } catch (Exception e) {
            Logger2.logError("BattleManager", "init; decrypt engineInfo fail");
            e.printStackTrace();
        }
        // Unlike the engine info, the battle info is plain JSON and is parsed directly.
        battleInfo = JsonSerializer.fromJson(battleInfoStr, BattleJsonModels.JsonGameInfo.class);
        engineInfo = JsonSerializer.fromJson(engineInfoJson, BattleJsonModels.JsonSslConfig.class);
        // Marked true whatever the parse results were, so isInitialized only shows that this
        // method ran.
        initialized = true;
        Logger2.logDebug("BattleManager", "input battleInfo =" + battleInfoStr);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Ready means initialized and also reported ready by the game through postGameStatus status 1;
     * quitBattle uses this to choose the surrender path.
     */
    public boolean isReady() {
        return isInitialized() && gameReady;
    }

    /**
     * Pairs the players, starts the agent and begins the relation and voice setup. The callback is
     * answered only later, by the agent's onInit. With fewer than two players the method returns
     * early, and the callback never gets a reply.
     */
    public void initAfterQuickLogin(final Context context, JSONObject argsJson, final String callbackJson, final FuncCallback callback) {
        Logger2.logDebug("BattleManager", "call api battle.initAfterQuickLogin");
        if (battleInfo == null || battleInfo.playerList == null || battleInfo.playerList.length < 2) {
            Logger2.logError("BattleManager", "mInstantGameInformation is Illegal");
            return;
        }
        // The account uid decides which of the first two entries is the local player.
        String selfUid = AccountStats.getInstance().getUid();
        if (TextUtils.isEmpty(selfUid)) {
        }
        Logger2.logDebug("BattleManager", "self uid　" + selfUid);

        // Only indexes 0 and 1 are looked at; further players are ignored. Example: if the uid
        // equals players[1].instanceId, players[1] becomes self and players[0] the fighter.
        BattleJsonModels.JsonInstantGamePlayer[] players = battleInfo.playerList;
        if (!TextUtils.isEmpty(selfUid)) {
            if (players[0].instanceId.equals(selfUid)) {
                selfPlayer = players[0];
                fighterPlayer = players[1];
            } else if (players[1].instanceId.equals(selfUid)) {
                selfPlayer = players[1];
                fighterPlayer = players[0];
            } else {
                Logger2.logDebug("BattleManager", "not find self and fighter");
            }
        }
        // 如果没有找到self和fighter，简单的默认玩家0为自己，玩家1为对手
        if (selfPlayer == null || fighterPlayer == null) {
            selfPlayer = players[0];
            fighterPlayer = players[1];
        }
        Logger2.logDebug("BattleManager", "PlayerSelf = " + selfPlayer);
        Logger2.logDebug("BattleManager", "PlayerFighter =" + fighterPlayer);
        // 拉起游戏引擎
        startPlayAgent(context, battleInfo, engineInfo, callback);

        // 查询对手关系信息
        new FightRelationRequest(selfPlayer.instanceId, fighterPlayer.instanceId).request(new TransactionListener() {
            @Override
            public void onTransactionSuccess(int what, int arg1, int arg2, Object object) {
                // The untyped result is cast to Response and handled below.
                handleResponse(what, arg1, arg2, (Response) object);
            }

            // The relation is stored whenever data arrives, even if no modal has been opened. If
            // showUserInfoModal has not run yet, it reads fighterRelationInfo itself later. If it
            // has run and attached a callback, the open dialog is updated at once.
            protected void handleResponse(int what, int arg1, int arg2, Response<BattleUserInfoRsp> response) {
                if (response == null) {
                    Logger2.logDebug("BattleManager", "query fighter relation fail, response = null ");
                    return;
                }
                BattleUserInfoRsp battleUserInfoRsp = response.getData();
                if (battleUserInfoRsp == null) {
                    Logger2.logDebug("BattleManager", "query fighter relation fail, response.data = null ");
                    return;
                }
                // Stored before the headInfo check so a later showUserInfoModal still finds it.
                fighterRelationInfo = battleUserInfoRsp;
                if (headInfo == null) {
                    Logger2.logDebug("BattleManager", "query fighter relation fail, battle user info  = null ");
                    return;
                }
                // headInfo.callback is only attached when the modal opened before this response
                // arrived.
                if (headInfo.callback != null) {
                    headInfo.callback.onUserInfo(fighterRelationInfo);
                    Logger2.logDebug("BattleManager", "query fighter relation success, " + fighterRelationInfo.toString());
                } else {
                    Logger2.logDebug("BattleManager", "query fighter relation success, but call back fail.callback = null ");
                }
            }

            @Override
            public void onTransactionFailed(int arg0, int arg1, int arg2, Object object) {
                // On failure fighterRelationInfo stays null, so the modal shows the fighter with
                // status -2 and an empty note.
                Logger2.logError("BattleManager", "query fighter relation fail, code=  " + arg2 + ";" + (object == null ? "" : object.toString()));
            }


        });

        // A robot on either side is reported to the voice manager.
        boolean isFightHasRobot = false;
        if (selfPlayer.isRobot || fighterPlayer.isRobot) {
            isFightHasRobot = true;
        }

        // Voice init uses the instanceIds chosen above, so it must come after the player pairing.
        BattleVoice1v1Manager.getInstance().init(selfPlayer.instanceId, fighterPlayer.instanceId, isFightHasRobot, true);
        // Each speaking change is mirrored to the toolbar's local or remote voice indicator.
        BattleVoice1v1Manager.getInstance().setSpeakingListener(new BattleVoice1v1Manager.SpeakingListener() {
            @Override
            public void onSelfSpeaking(boolean isOpen) {
                GameToolbarManager.getInstance().setLocalVoiceEnabled(isOpen);
            }

            @Override
            public void onFighterSpeaking(boolean isOpen) {
                GameToolbarManager.getInstance().setRemoteVoiceEnabled(isOpen);
            }
        });

        Logger2.logDebug("BattleManager", "mInstantGameInformation =" + battleInfo.toString());
    }

    /**
     * Each call replaces playAgent with a new PlayAgent. Its listener is where all engine events
     * enter: onInit answers the initAfterQuickLogin callback, game events are forwarded by name
     * through dispatchEvent, and end-of-game data goes to gameEndHandler.
     */
    private void startPlayAgent(Context context, BattleJsonModels.JsonGameInfo gameInformation, BattleJsonModels.JsonSslConfig engineInformation, final FuncCallback callback) {

        playAgent = new PlayAgent();
        playAgent.setupAgent(context, gameInformation, engineInformation, new GameEventListener() {

            @Override
            public void onInit(String data) {
                Logger2.logDebug("BattleManager", "cpSetupPlayAgent; receive battle game prepared success");
                // The callback captured from initAfterQuickLogin gets its success reply here, with
                // the agent's init data.
                preparedSuccess = true;
                replySuccess(callback, data);
            }

            @Override
            public void onMicSettingChanged(String data) {
                dispatchEvent("onMicSettingChanged", data);
            }

            @Override
            public void onMessage(String data) {
                dispatchEvent("onMessage", data);
            }

            @Override
            public void onGameStart(String data) {
                // Set before dispatching, so a quit requested while scripts handle onGameStart
                // already takes the dialog path.
                gameStarted = true;
                dispatchEvent("onGameStart", data);
            }

            @Override
            public void onGameEnd(String data) {
                Logger2.logDebug("BattleManager", "onGameEnd");
                // 退出房间
                BattleVoice1v1Manager.getInstance().leaveChatRoom();
                dispatchEvent("onGameEnd", data);
            }

            @Override
            public void onDeepLink(String data) {
                Logger2.logDebug("BattleManager", "onGameEndUrlReturn");
                // With no handler set, the deep-link data is dropped.
                if (gameEndHandler != null) {
                    // 正在退出语音房间时，延迟200毫秒
                    int exitDelay = 0;
                    // Example: if the voice room is still being left, putInt receives the data
                    // with 200, otherwise with 0.
                    if (BattleVoice1v1Manager.getInstance().isLeaving()) {
                        Logger2.logDebug("BattleManager", "user is exiting voice room ,so delay some time");
                        exitDelay = 200;
                    }
                    try {
                        // Any exception from the handler is printed and swallowed, so the listener
                        // keeps running.
                        gameEndHandler.putInt(data, exitDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onBattleError(BattleVoiceRoomParams info) {
                // The voice manager receives its room parameters through this event.
                BattleVoice1v1Manager.getInstance().onTokenReceived(info);
            }

        });
    }

    /**
     * The message is read from callbackJson, not argsJson. A parse that yields null, or a missing
     * agent (for example before initAfterQuickLogin), gives error 10.
     */
    public void postMessage(Context context, JSONObject argsJson, String callbackJson, final FuncCallback callback) {
        Logger2.logDebug("BattleManager", "call api battle.postMessage， message: %s", callbackJson);
        JsonDataPayload message = JsonSerializer.fromJson(callbackJson, JsonDataPayload.class);
        if (message == null || playAgent == null) {
            replyError(callback, "{}", 10);
            return;
        }

        // Only the data field of the payload is broadcast.
        playAgent.broadcast(message.data, true);
        replySuccess(callback, "{}");
    }

    /**
     * Maps the game's status onto the agent: 1 ready, 2 win, 3 draw, 4 lose. Any other value is
     * rejected with error 5 and the agent is not touched.
     */
    public void postGameStatus(Context context, JSONObject argsJson, String callbackJson, final FuncCallback callback) {
        Logger2.logDebug("BattleManager", "call api battle.postGameStatus， gameStatus: %s", callbackJson);
        JsonStatus status = JsonSerializer.fromJson(callbackJson, JsonStatus.class);
        if (status == null || playAgent == null) {
            replyError(callback, "{}", 10);
            return;
        }
        // status is a plain int field, so JSON without it reads as its default and falls to the
        // error branch.
        switch (status.status) {
            // 1: 游戏准备完成
            case 1:
                playAgent.setGameReady();
                // Flipping gameReady here is what makes quitBattle choose code 4 instead of 5.
                gameReady = true;
                Logger2.logDebug("BattleManager", "battlePostGameStatus; post battle game prepared success");
                replySuccess(callback, "{}");
                break;
            case 2:
                playAgent.setWin();
                replySuccess(callback, "{}");
                break;
            case 3:
                playAgent.setDraw();
                replySuccess(callback, "{}");
                break;
            case 4:
                playAgent.setLose();
                replySuccess(callback, "{}");
                break;
            default:
                replyError(callback, "{}", 5);
                break;
        }
    }

    /**
     * callbackJson is parsed as a key/value pair and written to the agent's blackboard; it fails
     * with error 10 under the same conditions as postMessage.
     */
    public void writeBlackboard(Context context, JSONObject argsJson, String callbackJson, final FuncCallback callback) {
        Logger2.logDebug("BattleManager", "call api battle.writeBlackboard， message: %s", callbackJson);
        JsonKeyValue message = JsonSerializer.fromJson(callbackJson, JsonKeyValue.class);
        if (message == null || playAgent == null) {
            replyError(callback, "{}", 10);
            return;
        }

        playAgent.writeBlackboard(message.entryKey, message.entryValue);
        replySuccess(callback, "{}");
    }

    /**
     * Quits with code 3, unlike the dialog quits in quitBattle, which use 4 and 5. The whole
     * callbackJson string is sent as the reason.
     */
    public void sendQuit(Context context, JSONObject argsJson, String callbackJson, final FuncCallback callback) {
         Logger2.logDebug("BattleManager", "call api battle.quit", callbackJson);

        if (playAgent != null) {
            // A fresh map per call holds the single reason entry.
            Map<String, String> extension = new ArrayMap<>();
            extension.put("reason", callbackJson);
            playAgent.quit(3, null, extension);
            replySuccess(callback, "{}");
        } else {
            Logger2.logDebug("BattleManager", "play agent is null");
            replyError(callback, "{}", 10);
        }
    }


    /**
     * Resolves uid to self or fighter, builds headInfo, then shows the dialog on the main thread.
     * Bad input is answered with a JSON error body. A JSON parse exception ends in the catch below
     * with -1.
     */
    public void showUserInfoModal(final Context context, JSONObject argsJson, String callbackJson, final FuncCallback callback) {
        Logger2.logDebug("BattleManager", "call api battle.showUserInfoModal", callbackJson);
        try {
            if (TextUtils.isEmpty(callbackJson)) {
                replyError(callback, "{ \"errCode\": \"-1\",\"errMsg\": \" input args is null　\"}", -1);
                return;
            }
            JSONObject jsonObject = new JSONObject(callbackJson);

            // A missing uid reads as empty and is rejected below.
            final String uid = jsonObject.optString("uid", "");
            if (TextUtils.isEmpty(uid)) {
                replyError(callback, "{ \"errCode\": \"-1\",\"errMsg\": \" uid  is null　\"}", -1);
                return;
            }

            final boolean isSelf;
            // Matching is case-insensitive against the keyword player or fighter, or against the
            // player's playerId or instanceId. Self is tested first, so an id matching both
            // players counts as self.
            if (uid.toLowerCase().equals("player".toLowerCase()) ||
                    uid.toLowerCase().equals(selfPlayer.playerId.toLowerCase()) ||
                    uid.toLowerCase().equals(selfPlayer.instanceId.toLowerCase())
            ) {
                isSelf = true;
            } else if (uid.toLowerCase().equals("fighter".toLowerCase()) ||
                    uid.toLowerCase().equals(fighterPlayer.playerId.toLowerCase()) ||
                    uid.toLowerCase().equals(fighterPlayer.instanceId.toLowerCase())) {
                isSelf = false;
            } else {
                replyError(callback, "{ \"errCode\": \"-1\",\"errMsg\": \" uid  is not the self's and fighter's　\"}", -1);
                return;
            }


            // headInfo is replaced on every call, so only the latest modal receives relation
            // updates.
            headInfo = BattleUserInfo.fromProto(isSelf ? selfPlayer : fighterPlayer);

            // A null from fromProto is the only case answered with error code -2.
            if (null == headInfo) {
                replyError(callback, "{ \"errCode\": \"-1\",\"errMsg\": \" get headInfo error,info = null　\"}", -2);
                return;
            }

            // A callback is attached only while the relation is still unknown. The query handler
            // in initAfterQuickLogin invokes it, and it fills status and note and refreshes any
            // existing dialog.
            if (fighterRelationInfo == null) {
                headInfo.callback = new BattleUserInfo.BattleUserInfoCallback() {
                    @Override
                    public void onUserInfo(BattleUserInfoRsp battleUserInfoRsp) {
                        if (battleUserInfoRsp == null) {
                            return;
                        }

                        // Only the fighter's status comes from the relation; self keeps -3.
                        if (!isSelf) {
                            headInfo.setStatus(battleUserInfoRsp.getRelation());
                        }
                        // uid is matched again to choose the note: getOid for self, getfOid for
                        // the fighter.
                        if (uid.toLowerCase().equals("player".toLowerCase()) ||
                                uid.toLowerCase().equals(selfPlayer.playerId.toLowerCase()) ||
                                uid.toLowerCase().equals(selfPlayer.instanceId.toLowerCase())
                        ) {
                            headInfo.note = battleUserInfoRsp.getOid();
                        } else if (uid.toLowerCase().equals("fighter".toLowerCase()) ||
                                uid.toLowerCase().equals(fighterPlayer.playerId.toLowerCase()) ||
                                uid.toLowerCase().equals(fighterPlayer.instanceId.toLowerCase())) {
                            headInfo.note = battleUserInfoRsp.getfOid();
                        } else {
                            return;
                        }

                        // The dialog may not exist yet if the response beats the main-thread post
                        // below.
                        if (null != userInfoDialog) {
                            userInfoDialog.updateUser(context, headInfo);
                        }
                    }
                };
            }

            // Status values used here: -3 for self, the fetched relation for the fighter, or -2
            // while unknown. A successful add-friend later sets 1.
            if (isSelf) {
                headInfo.setStatus(-3);
            } else {
                headInfo.setStatus(fighterRelationInfo != null ? fighterRelationInfo.getRelation() : -2);
                headInfo.note = fighterRelationInfo != null ? fighterRelationInfo.getfOid() : "";
            }

            // The dialog work runs on the main thread, so the success reply is sent from there.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    //重新创建弹框实例
                    boolean isLastInsetVisible;
                    // Example: if the first call sees insets visible, lastInsetVisible flips from
                    // false to true and the dialog is built. A second call with the same
                    // visibility reuses it, while a change rebuilds it.
                    boolean insetVisible = ViewUtils.isInsetVisible(context);
                    if (lastInsetVisible != insetVisible) {
                        lastInsetVisible = insetVisible;
                        isLastInsetVisible = true;
                    } else {
                        isLastInsetVisible = false;
                    }
                    if (userInfoDialog == null || isLastInsetVisible) {
                        userInfoDialog = BattleDialogFactory.createUserHeadDialog(context, headInfo);
                        // The apply listener is attached only when the dialog is built, so a
                        // reused dialog keeps its first listener.
                        userInfoDialog.setApplyListener(new BattleUserHeadInfoDialog.FriendApplyListener() {
                            @Override
                            public void onApply() {
                                //请求添加好友
                                new FighterAddFriendRequest(selfPlayer.instanceId, fighterPlayer.instanceId).request(
                                        new TransactionListener() {
                                            @Override
                                            public void onTransactionSuccess(int what, int arg1, int arg2, Object object) {
                                                // The untyped result is cast to Response, as in the
                                                // relation query.
                                                handleResponse(what, arg1, arg2, (Response) object);
                                            }

                                            protected void handleResponse(int what, int arg1, int arg2, Response response) {
                                                if (response == null) {
                                                    Logger2.logDebug("BattleManager", "add friend response = null ");
                                                    return;
                                                }
                                                Object objData = response.getData();
                                                if (objData == null) {
                                                    Logger2.logDebug("BattleManager", "add friend response.data = null ");
                                                    return;
                                                }
                                                Logger2.logDebug("BattleManager", "add friend response.data success, code = " + objData.toString());
                                                // The data is expected to be a boxed integer result
                                                // code.
                                                int data = (int) objData;

                                                // Only 10 changes state: headInfo status and the
                                                // stored relation become 1, so a reopened modal also
                                                // shows the new status. Codes 11 to 14 are only
                                                // logged, and other values are ignored.
                                                switch (data) {
                                                    case 10:
                                                        //成功
                                                        headInfo.setStatus(1);
                                                        // The running dialog is refreshed in place with the
                                                        // new status.
                                                        userInfoDialog.updateUser(context, headInfo);
                                                        // Updating the stored relation keeps later modal
                                                        // openings consistent without a new query.
                                                        if (fighterRelationInfo != null) {
                                                            fighterRelationInfo.setRelation(1);
                                                        }
                                                        break;
                                                    case 11:
                                                        //黑名单
                                                        Logger2.logDebug("BattleManager", "add friend fail; "
                                                                + "黑名单限制");
                                                        break;
                                                    case 12:
                                                        //达到本人上限
                                                        Logger2.logDebug("BattleManager", "add friend fail; "
                                                                + "好友数量限制");
                                                        break;
                                                    case 13:
                                                        //达到对方上限
                                                        Logger2.logDebug("BattleManager", "add friend fail; "
                                                                + "对方好友数量限制");
                                                        break;
                                                    case 14:
                                                        //好友关系
                                                        Logger2.logDebug("BattleManager", "add friend fail; "
                                                                + "已是好友关系");
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onTransactionFailed(int what, int arg1, int arg2, Object object) {
                                                Logger2.logDebug("BattleManager", "add friend error; "
                                                        + "reason = " + (object == null ? "" : object.toString()));
                                            }

                                        });
                                // This click event is sent when the button is tapped, before the
                                // request result is known.
                                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001")
                                        .put("mod_id", "10")
                                        .put("page_id", "100")
                                        .put("match_uid", fighterPlayer.instanceId == null ? "" : fighterPlayer.instanceId)
                                        .put("cont_type", "popup")
                                        .put("cont_desc", "user_info")
                                        .put("rela_cont_type", "button")
                                        .put("rela_cont_desc", "add_friend")
                                        .send();

                            }
                        });
                    }
                    // Called on every show, so a reused dialog displays the current headInfo.
                    userInfoDialog.updateUser(context, headInfo);

                    // Dismissing first lets a repeated call reopen the dialog instead of stacking
                    // it.
                    if (userInfoDialog.isShowing()) {
                        userInfoDialog.dismiss();
                    }
                    userInfoDialog.show();
                    // The exposure event is sent only for the fighter's modal.
                    if (!isSelf) {
                        EventTracker.getInstance().createEvent(context, "10_1001", "10_1001_001")
                                .put("mod_id", "10")
                                .put("page_id", "100")
                                .put("match_uid", fighterPlayer.instanceId == null ? "" : fighterPlayer.instanceId)
                                .put("cont_type", "popup")
                                .put("cont_desc", "user_info")
                                .send();
                    }
                    // Success is reported only after show has been called.
                    replySuccess(callback, "{ \"errCode\": \"0\",\"errMsg\": \" \"}");
                }
            });

        } catch (Exception e) {
            // This covers failures raised before the main-thread post, such as invalid JSON or
            // unset players.
            Logger2.logError("BattleManager", "call api battle.battle.showUserInfoModal e = ", e.getMessage());
            // JSONObject.quote turns the message into a valid JSON string, even when it contains
            // quotes or is null.
            replyError(callback, "{ \"errCode\": \"-1\",\"errMsg\": " + JSONObject.quote(e.getMessage()) + "}", -1);
        }
    }

    /**
     * Forwards agent events by name; they are silently dropped when initFromIntent has not set a
     * listener.
     */
    private void dispatchEvent(String eventName, String message) {
        if (gameListener != null) {
            gameListener.onCall(eventName, message);
        }

    }



    public interface ExitCallback {

    }

    /**
     * With an agent, a ready game quits through a dialog with code 4 (surrender) and a started but
     * not ready game with code 5. Every other case finishes the activity directly. Every path
     * returns true.
     */
    public boolean quitBattle(final Activity activity, final ExitCallback exitCallback) {
        ConfirmDialogManager battleEngine = ConfirmDialogManager.getInstance();
        if (playAgent != null) {
            // Read once, when quitting starts; a status change while the dialog is open does not
            // switch the path.
            final boolean bySurrender = battleEngine.isReady();
            PlayAgent.QuitCallback quitCallback = new PlayAgent.QuitCallback() {

                // Each dialog callback only sends a tracking event; match_uid falls back to empty
                // when no fighter is set.
                @Override
                public void onDialogShown() {
                    // 发送日志（用户触发了打开退出弹框）
                    EventTracker.getInstance().createEvent(activity, "10_1001", "10_1001_001")
                            .put("mod_id", "10")
                            .put("page_id", "100")
                            .put("match_uid", fighterPlayer == null ? "" : fighterPlayer.instanceId)
                            .put("cont_type", "popup")
                            .put("cont_desc", "exit_game")
                            .send();
                }

                // Confirm and cancel send the same event and differ only in rela_cont_desc, yes or
                // no.
                @Override
                public void onConfirmed() {
                    // 发送日志（用户确定退出）
                    Logger2.logDebug("BattleManager", "quit sure");
                    EventTracker.getInstance().createEvent(activity, "10_1002", "10_1002_001")
                            .put("mod_id", "10")
                            .put("page_id", "100")
                            .put("match_uid", fighterPlayer == null ? "" : fighterPlayer.instanceId)
                            .put("cont_type", "popup")
                            .put("cont_desc", "exit_game")
                            .put("rela_cont_type", "button")
                            .put("rela_cont_desc", "yes")
                            .send();
                }

                @Override
                public void onCancelled() {
                    // 发送日志（用户取消退出）
                    Logger2.logDebug("BattleManager", "quit cancel");
                    EventTracker.getInstance().createEvent(activity, "10_1002", "10_1002_001")
                            .put("mod_id", "10")
                            .put("page_id", "100")
                            .put("match_uid", fighterPlayer == null ? "" : fighterPlayer.instanceId)
                            .put("cont_type", "popup")
                            .put("cont_desc", "exit_game")
                            .put("rela_cont_type", "button")
                            .put("rela_cont_desc", "no")
                            .send();
                }

                @Override
                public void onError(String msg) {
                }
            };

            // Surrender is checked before gameStarted, so a game that is both ready and started
            // uses code 4.
            if (bySurrender) {
                Logger2.logDebug("BattleManager", "quit by surrender");
                playAgent.quitByDialog(4, quitCallback, null);
                return true;
            } else if (gameStarted) {
                Logger2.logDebug("BattleManager", "quit by get away");
                playAgent.quitByDialog(5, quitCallback, null);
                return true;
            }
        }
        Logger2.logDebug("BattleManager", "quit direct , because agent is null or game not start");

        // The null and isFinishing checks avoid finishing an activity that is already closing.
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
        return true;
    }


    /**
     * Requires both players from initAfterQuickLogin. The engine type is fetched asynchronously,
     * and the token request is then made by handleVoiceEngine.
     */
    public void requestVoiceToken() {
        if (selfPlayer == null || fighterPlayer == null) {
            Logger2.logError("BattleVoice1v1Manager", "player is null ? ");
            return;
        }
        Logger2.logDebug("BattleManager", "request token");
        VoiceManagerProxy.getInstance().getVoiceTypeAsync(new VoiceManagerProxy.VoiceTypeCallback() {
            @Override
            public void onVoiceType(EVoiceEngine type) {
                Logger2.logDebug("BattleManager", "battle getVoiceType=" + type);
                handleVoiceEngine(type);
            }
        });
    }


    /**
     * Reads battleInfo, selfPlayer and fighterPlayer without null checks, so it must only be
     * called after initAfterQuickLogin. Unknown types are only logged.
     */
    public void handleVoiceEngine(EVoiceEngine type) {
        // For this engine type the agent makes the request, using both instanceIds and the battle
        // id.
        if (EVoiceEngine.AGORA == type) {
            final String battleId = battleInfo.battleId;
            if (playAgent != null) {
                playAgent.setBattleVoice1v1Request(selfPlayer.instanceId, fighterPlayer.instanceId, battleId);
            } else {
                Logger2.logError("BattleVoice1v1Manager", "request token fail, battle engine not init");
            }
        } else if (EVoiceEngine.O_VOICE == type) {
            // The request carries the game package, both instanceIds, the battle id and the
            // account's platform token.
            final String pkgName = InstantGameSdk.getGameInfo().getPkgName();
            final String oIstanceId = selfPlayer.instanceId;
            final String instanceId = fighterPlayer.instanceId;
            final String battleId = battleInfo.battleId;
            final String userId = AccountStats.getInstance().getPlatToken();
            OVoiceTokenBattleRequest ovoiceTokenRequest = new OVoiceTokenBattleRequest(
                    pkgName, oIstanceId, instanceId, battleId, userId);
            NetworkManager.getInstance().sendRequest(
                    ovoiceTokenRequest,
                    null,
                    new RequestCallback() {
                        @Override
                        public void onTransactionSuccess(int transactionId, int transactionParamId,
                                                         int transactionResultCode, Object data) {
                            handleResponse(transactionId, transactionParamId, transactionResultCode, (Response) data);
                        }

                        public void handleResponse(int transactionId, int transactionParamId,
                                                   int transactionResultCode,
                                                   Response<OVoiceTokenRsp> response) {
                            Logger2.logDebug("BattleManager", "o voice request onTransactionSuccess");
                            // The checks run in order: transport code 200, a non-null response, a
                            // SUCCESS code, data, then a non-null timeStamp, devId and gameAppId.
                            // Those three are needed because they are turned into strings below.
                            // Any failure is only logged, and no room is joined.
                            if (transactionResultCode != 200) {
                                Logger2.logError("BattleManager","o voice request code is not 200");
                                return;
                            }
                            if (null == response) {
                                Logger2.logError("BattleManager","o voice response is null");
                                return;
                            }
                            if (!ResponseCode.SUCCESS.getCode().equals(response.getCode())) {
                                Logger2.logError("BattleManager","o voice response code is not success, current is " + response.getCode() + " , msg is " + response.getMsg());
                                return;
                            }
                            OVoiceTokenRsp tokenRsp = response.getData();
                            if (tokenRsp == null) {
                                Logger2.logError("BattleManager","o voice response data is null");
                                return;
                            }
                            Long timeStamp = tokenRsp.getTimeStamp();
                            if (timeStamp == null) {
                                Logger2.logError("BattleManager","o voice response data timeStamp object is null");
                                return;
                            }
                            Long developerId = tokenRsp.getDevId();
                            if (developerId == null) {
                                Logger2.logError("BattleManager","o voice response data developerId object is null");
                                return;
                            }
                            Long gameAppId = tokenRsp.getGameAppId();
                            if (gameAppId == null) {
                                Logger2.logError("BattleManager","o voice response data gameAppId object is null");
                                return;
                            }

                            // The three numeric fields are passed as strings, together with the
                            // app id, token and channel name from the response.
                            BattleVoice1v1Manager.getInstance().joinChatWithToken(tokenRsp.getoVoiceAppId(), tokenRsp.getToken(), timeStamp.toString(), tokenRsp.getChannelName(), developerId.toString(), gameAppId.toString());
                        }

                        @Override
                        public void onTransactionFailed(int transactionId,
                                                        int transactionParamId,
                                                        int transactionResultCode,
                                                        Object data) {
                            // A failed transport is only logged; nothing retries the token
                            // request.
                            Logger2.logError("BattleManager","o voice request onTransactionFailed " + (data == null ? "" : data.toString()));
                        }

                    });
        } else {
            Logger2.logError("BattleVoice1v1Manager", "not support voice type");
        }
    }

    /**
     * Null-tolerant, so the API methods can be called without a callback.
     */
    private void replySuccess(FuncCallback callback, String data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    /**
     * Null-tolerant; the body and error code go unchanged to onFailure.
     */
    private void replyError(FuncCallback callback, String data, int errorCode) {
        if (callback != null) {
            callback.onFailure(data, errorCode);
        }
    }

}
