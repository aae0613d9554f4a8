/*
 * Runs one voice-chat session for an instant game on the ORTC VideoCallEngine, kept as a
 * process-wide singleton. A join gets room credentials either from a server token request
 * (handleJoinChannel) or straight from a VoiceCluster (handleJoinChannelDirect), then creates or
 * recreates the engine, enters the room and applies a MuteConfig, which only takes effect while
 * Android audio focus is held. Engine events come back through the RoomEventListener methods,
 * which keep inChannel and the per-room member lists up to date. Results go out twice: as JSON
 * strings to the ServiceCallback from init, and as typed calls to the VoiceEventListener.
 */
package com.nearme.play.sdk.voice;

import app.instant.AccountStats;
import app.instant.JsonUtil2;
import app.instant.StatsStore;
import app.instant.MuteConfig;
import app.instant.QGLog;
import app.instant.VoiceCluster;
import app.instant.VoiceContext;
import app.instant.VoiceTokenInfo;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.ovoice.OVoiceTokenRsp;
import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.play.sdk.core.component.ComponentBase;
import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.ServiceCallback;
import com.nearme.play.sdk.common.AesUtil;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.VersionUtil;
import com.nearme.play.sdk.utils.MessageDispatcher;
import com.nearme.play.sdk.utils.ThreadUtil;
import com.nearme.transaction.RequestCallback;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.ext.audiomanager.OrtcAudioManager;
import com.oplus.ortc.videocall.VideoCallEngine;
import com.oplus.ortc.videocall.VideoCallParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Game lifecycle calls pause or resume the mic and playback on a background thread. onGameDestroy
 * leaves the room and releases the engine, focus and listeners. init should run first so that
 * gameInfo and the ORTC audio manager exist before any join.
 */
public class OVoiceManager extends ComponentBase implements AudioManager.OnAudioFocusChangeListener, VoiceEngine, RoomEventListener {
    private static final String LOG_LABEL = "OVoiceManager";
    private static final String VOICE_CHANNEL_ERROR_STATE = "onVoIPChatStatusChanged";
    private static final String VOICE_MEMBERS_CHANGED = "onVoIPChatMembersChanged";
    private static final String VOICE_HOLDERS_CHANGED = "onVoIPChatSpeakersChanged";
    private static final String VOICE_MIC_CHANGED = "onVoIPMicrophoneChanged";

    /**
     * Set true only by onUserMuted, the local-join event, and cleared by onUserSpeaking and
     * leaveChannel. It gates rejoining, status notices and focus handling.
     */
    private boolean inChannel;
    /**
     * Maps a room name to the uids currently seen in it. The ArrayList values are mutated in place
     * by addMember and removeMember, and the same list objects are handed to listeners.
     */
    private ConcurrentHashMap<String, ArrayList<Integer>> channelMembers = new ConcurrentHashMap<>();

    private AudioFocusRequest focusRequest;
    /**
     * Mirrors the last focus request result or focus-change event. applyVoiceConfig and
     * resumeVoice touch the mic and streams only while it is true.
     */
    private boolean hasAudioFocus;
    private AudioManager audioManager;
    /**
     * Last MuteConfig passed to applyVoiceConfig, stored even when focus could not be obtained, so
     * resumeVoice and the delayed reapply in onUserMuted can use it later.
     */
    private MuteConfig voiceConfig;
    /**
     * True between onGameStop and onGameResume. While set, applyVoiceConfig does not request focus
     * and newly enabled remote streams are paused.
     */
    private boolean inBackground;

    private String appId;
    /**
     * Name of the room being joined or joined. onRoomError ignores errors for any other name, and
     * leaveChannel resets it to "".
     */
    private String roomName;
    /**
     * Updated only by onRoomStateChanged. Mic and stream changes in applyVoiceConfig and
     * onUserMuted are made only when it equals CONNECTED.
     */
    private RoomConnectState roomState;

    private VideoCallEngine engine;
    private ServiceCallback noticeListener;
    /**
     * Pending one-shot result for a join. It is answered with the member list and cleared in
     * onUserMuted, or failed in onRoomError.
     */
    private FuncCallback joinCallback;
    private StatsStore.GameInfo gameInfo;
    private OVoiceListener engineCallback;
    private VoiceEventListener voiceCallback;

    private OrtcAudioManager ortcAudioManager;
    /**
     * Passed to ortcAudioManager.start after a room is entered. It only logs the routed output
     * device, with any unlisted device logged as an empty name.
     */
    private OrtcAudioManager.AudioDeviceListener audioDeviceListener = new OrtcAudioManager.AudioDeviceListener() {
        @Override
        public void onAudioDevicesChanged(OrtcAudioManager.AudioDevice device, Set<OrtcAudioManager.AudioDevice> set) {
            String log;
            if (OrtcAudioManager.AudioDevice.NONE == device) {
                log = "NONE";
            } else if (OrtcAudioManager.AudioDevice.BLUETOOTH == device) {
                log = "BLUETOOTH";
            } else if (OrtcAudioManager.AudioDevice.EARPIECE == device) {
                log = "EARPIECE";
            } else if (OrtcAudioManager.AudioDevice.SPEAKER_PHONE == device) {
                log = "SPEAKER_PHONE";
            } else if (OrtcAudioManager.AudioDevice.WIRED_HEADSET == device) {
                log = "WIRED_HEADSET";
            } else {
                log = "";
            }

            QGLog.logWarn(LOG_LABEL, "onAudioDeviceChanged; use " + log);
        }
    };

    /**
     * Private so getInstance is the only way to get an instance. Registration with the SDK user
     * config happens here once, and destroyVoice undoes it.
     */
    private OVoiceManager() {
        InstantGameSdk.getUserConfig().register(this);
    }

    @Override
    public EVoiceEngine getEngineType() {
        return EVoiceEngine.O_VOICE;
    }

    /**
     * Holder idiom: INSTANCE is built lazily on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        public static final OVoiceManager INSTANCE = new OVoiceManager();
    }

    public static OVoiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Read only when a new engine is built in createEngineIfNeeded, so it must be set before the
     * join that creates the engine.
     */
    private static boolean useTestServer;
    public static void setUseTestServer(boolean useTestServerIn) {
        useTestServer = useTestServerIn;
    }

    /**
     * Stores the notice listener and game info used later for the token request and engine
     * metadata. The ORTC audio manager is created only when an application context is available;
     * otherwise device routing is never started.
     */
    @Override
    public void init(StatsStore.GameInfo info, ServiceCallback listener) {
        noticeListener = listener;
        gameInfo = info;

        Context context = AppContextHolder.getContext();
        if (context != null) {
            ortcAudioManager = OrtcAudioManager.create(context);
        }
    }

    @Override
    public void setVoiceCallback(VoiceEventListener listener) {
        voiceCallback = listener;
    }

    @Override
    public VoiceEventListener getVoiceCallback() {
        return voiceCallback;
    }

    @Override
    public void onVoiceResult(String channelId, ArrayList<Integer> uIdList) {
        noticeMembers(VOICE_HOLDERS_CHANGED, uIdList);
    }

    /**
     * Handles a remote user's mic toggle. Nothing at all, including the notice, happens unless
     * both the engine and its listener exist.
     */
    @Override
    public void onVoiceStatus(int uId, String channelId, boolean enable) {
        if (engineCallback != null && engine != null) {
            if (enable) {
                // 2.0 matches the gain adjustPlaybackVolume(60) gives existing streams (60 /
                // 30.0). The stream is then paused again if the speaker is muted or the game is in
                // the background, so a newly enabled user stays silent.
                engine.setAudioStreamVolume(channelId, 2.0);

                //  当前在后台或者静音状态
                if ((voiceConfig != null && voiceConfig.speakerPhoneMuted) || inBackground) {
                    if (engine != null) {
                        engine.pauseStream(channelId);
                        QGLog.logError(LOG_LABEL, "onRemoteUserMicrophoneChanged; pause stream because of in background");
                    }
                }
            }

            // Reported for both enable and disable, as VOICE_MIC_CHANGED with uId and enable.
            noticeMicChanged(VOICE_MIC_CHANGED, uId, enable);
        }
    }

    @Override
    public void onVoiceState(int newState) {
        //  ignore
    }

    /**
     * Adds uId to the room's member list and broadcasts the whole list. Duplicates are skipped by
     * addMember.
     */
    @Override
    public void onVoiceError(String channelId, int uId) {
        addMember(channelId, uId);
    }

    /**
     * Removes uId from the room's list and broadcasts the remaining members. elapsed is not used.
     */
    @Override
    public void onVoiceProgress(String channelId, int uId, int elapsed) {
        removeMember(channelId, uId);
    }

    /**
     * Reported as status -1000 on the same action that pauseVoice uses. info is not used.
     */
    @Override
    public void onVoiceText(String info) {
        //  connection interrupted
        noticeStatus(VOICE_CHANNEL_ERROR_STATE, -1000, "connection interrupted");
    }

    @Override
    public void onVoiceToggle(int uId, boolean enabled) {
        //  ignore
    }

    @Override
    @Deprecated
    public void onUserJoined(String channelId, int uId) {
        //  ignore
    }

    @Override
    public void onUserLeft(String channelId, int uId) {
        //  ignore
    }

    /**
     * Treated as the local user's join completing. Mic and playback are first forced off, then the
     * stored config is reapplied 100 ms later on the worker handler, so the final mic and speaker
     * state follows voiceConfig and audio focus.
     */
    @Override
    public void onUserMuted(String channel, int uId) {
        if (RoomConnectState.CONNECTED == roomState &&
                engine != null) {
            engine.setMicEnable(false);
            pauseAllRemoteStream();
        }

        // If voiceConfig or the engine is null by then, applyVoiceConfig returns false and mic and
        // playback stay off.
        MessageDispatcher.getInstance().getWorkerHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyVoiceConfig(AppContextHolder.getContext(), voiceConfig);
            }
        }, 100);

        // Set before the callbacks below so listeners that query or rejoin already see the joined
        // state.
        inChannel = true;

        QGLog.logDebug(LOG_LABEL, "onMyselfJoined");
        addMember(channel, uId);

        // The callback is cleared after use so a later room error or rejoin cannot answer the same
        // request twice. Example: members [1001] gives
        // {"errCode":0,"errMsg":"OK","uIdList":[1001]}.
        if (joinCallback != null) {
            callbackResultWithUids(joinCallback,0, "OK", getChannelMembers(channel));
            joinCallback = null;
        }

        //  通过sdk回调通知给外部监听者
        if (voiceCallback != null) {
            voiceCallback.onChatError(0, "");
        }

        // The report uses the account uid and roomName as set by the join, not the uId argument.
        int uid = AccountStats.getInstance().getUidAsInt();
        reportDeviceInfo(engine, roomName, uid);
    }

    /**
     * Treated as the local user going offline: clears inChannel and removes volume from the list
     * stored under userId, then informs the typed listener with code 0.
     */
    @Override
    public void onUserSpeaking(String userId, int volume) {
        QGLog.logDebug(LOG_LABEL, "onMyselfOffline");
        inChannel = false;
        removeMember(userId, volume);

        //  通过sdk回调通知给外部监听者
        if (voiceCallback != null) {
            voiceCallback.onChatLeft(0, "");
        }
    }

    /**
     * Errors are mapped to codes only while a join is still pending (not inChannel): 1000 and 1001
     * give -8, 69000 gives -9, and anything else gives -1000 with the engine's description.
     * joinCallback is not cleared here.
     */
    @Override
    public void onRoomError(String roomName, ErrorInfo errorInfo) {
        // Assumes roomName is non-null, and skips errors raised for a room other than the one last
        // joined.
        if (!roomName.equals(this.roomName)) {
            return;
        }

        // callbackResult tolerates a null joinCallback, so only the voiceCallback calls need their
        // own null checks.
        if ((joinCallback != null || voiceCallback != null) && !inChannel) {
            if ("1000".equals(errorInfo.mErrCode) ||
                    "1001".equals(errorInfo.mErrCode)) {
                callbackResult(joinCallback, -8, "signature verify fail");
                if (voiceCallback != null) {
                    voiceCallback.onChatError(-8, "signature verify fail");
                }
            } else if ("69000".equals(errorInfo.mErrCode)) {
                callbackResult(joinCallback, -9, "signature verify time out");
                if (voiceCallback != null) {
                    voiceCallback.onChatError(-9, "signature verify time out");
                }
            } else {
                callbackResult(joinCallback, -1000, "internal error: " + errorInfo.mDescription);
                if (voiceCallback != null) {
                    voiceCallback.onChatError(-1000, "internal error: " + errorInfo.mDescription);
                }
            }
        }
    }

    /**
     * Loss and transient loss pause voice but keep the focus registration (false), so the matching
     * GAIN can resume it. Other values, such as can-duck loss, change nothing.
     */
    @Override
    public void onAudioFocusChange(int focusChangeValue) {
        QGLog.logDebug(LOG_LABEL, "onAudioFocusChange, focus=" + focusChangeValue);
        if (focusChangeValue == AudioManager.AUDIOFOCUS_LOSS ||
                focusChangeValue == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            QGLog.logDebug(LOG_LABEL, "失去audio focus");
            hasAudioFocus = false;
            pauseVoice(false, "loss audio focus");
        } else if (focusChangeValue == AudioManager.AUDIOFOCUS_GAIN) {
            QGLog.logDebug(LOG_LABEL, "获得audio focus");
            hasAudioFocus = true;
            resumeVoice(false, "gain audio focus");
        }
    }

    /**
     * inBackground is updated before the asynchronous resume so applyVoiceConfig and onVoiceStatus
     * see the new state. Resuming also requests focus again, because going to the background
     * abandoned it.
     */
    @Override
    public void onGameResume() {
        inBackground = false;
        QGLog.logDebug(LOG_LABEL, "onGameResume");
        resumeVoice(true, "switch foreground.");
    }

    /**
     * Pauses and abandons focus (true), unlike a focus loss, which keeps the registration.
     */
    @Override
    public void onGameStop() {
        inBackground = true;
        QGLog.logDebug(LOG_LABEL, "onGameStop");
        pauseVoice(true, "switch background.");
    }

    /**
     * Order matters: leaving first destroys the engine and stops the ORTC manager if joined, then
     * focus is abandoned before audioManager is dropped, and destroyVoice clears the remaining
     * state and unregisters from the user config.
     */
    @Override
    public void onGameDestroy() {
        QGLog.logDebug(LOG_LABEL, "onGameDestroy");
        leaveChannelIfJoined();
        if (ortcAudioManager != null) {
            ortcAudioManager.stop();
            audioDeviceListener = null;
        }
        if (audioManager != null) {
            abandonAudioFocus();
            audioManager = null;
        }
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        destroyVoice();
    }

    /**
     * Passes a null callback, so callbackResult returns without reporting.
     */
    public void leaveChannelIfJoined() {
        if (inChannel) {
            leaveVoiceChannelByArgs(null, null, null, null);
        }
    }

    /**
     * Parses the whole argsJson into a VoiceTokenInfo. The join itself, including the server token
     * request, runs in handleJoinChannel, which reports through invokeSdk.
     */
    @Override
    public void joinVoiceChannelByArgs(final Context context, JSONObject argsJson, String channelId, final FuncCallback invokeSdk) {
        QGLog.logDebug(LOG_LABEL, "joinVoiceChannel, argsJson=" + argsJson);

        final VoiceContext vc = new VoiceContext();
        vc.sdk = invokeSdk;
        vc.context = context;
        vc.tokenInfo = JsonUtil2.fromJson(argsJson.toString(), VoiceTokenInfo.class);
        handleJoinChannel(vc);
    }

    /**
     * Has no FuncCallback, so every failure of this path is reported only through voiceCallback.
     */
    @Override
    public void joinVoiceChannel(Context context, VoiceCluster voiceCluster) {
        Log.d(LOG_LABEL, "joinVoiceChannel," + voiceCluster);

        final VoiceContext vc = new VoiceContext();
        vc.context = context;
        vc.cluster = voiceCluster;
        handleJoinChannelDirect(vc);
    }

    @Override
    public void leaveVoiceChannel(Context context) {
        Log.d(LOG_LABEL, "leaveVoiceChannel2, channel=" + roomName);
        leaveChannel(roomName, (FuncCallback) null);
    }

    /**
     * The channelId argument is ignored: the room left is always the stored roomName, and
     * invokeSdk receives code 0.
     */
    @Override
    public void leaveVoiceChannelByArgs(Context context, JSONObject argsJson, String channelId, FuncCallback invokeSdk) {
        QGLog.logDebug(LOG_LABEL, "leaveVoiceChannel, argsJson=" + argsJson + ",channel=" + roomName);
        leaveChannel(roomName, invokeSdk);
    }

    /**
     * Returns 0 when the config was applied and -1000 when there was no engine, no config, no
     * focus, or the engine rejected the mic change.
     */
    @Override
    public int updateVoiceConfig(Context context, MuteConfig config) {
        QGLog.logDebug(LOG_LABEL, "updateVoiceConfig, config=" + config);
        if (applyVoiceConfig(context, config)) {
            return 0;
        }
        return -1000;
    }

    @Override
    public void updateVoiceConfigByArgs(Context context, JSONObject argsJson, String channelId, FuncCallback invokeSdk) {
        QGLog.logDebug(LOG_LABEL, "updateVoiceConfig, argsJson=" + argsJson);
        // A null context, an unparseable argsJson or a failed apply all produce the same -1000
        // result.
        VoiceTokenInfo info = JsonUtil2.fromJson(argsJson.toString(), VoiceTokenInfo.class);
        //  更新静音设置
        if (context != null && info != null && applyVoiceConfig(context, info.muteConfig)) {
            callbackResult(invokeSdk, 0, "OK");
        } else {
            callbackResult(invokeSdk, -1000, "updateVoiceConfig error");
        }
    }

    /**
     * Only the state is recorded. The reason argument is not used.
     */
    @Override
    public void onRoomStateChanged(RoomConnectState roomConnectState, RoomStateChangeReason roomStateChangeReason) {
        this.roomState = roomConnectState;
    }

    /**
     * Reports success even when no engine existed. Focus and the ORTC manager are released only
     * together with an engine.
     */
    private void leaveChannel(String channelId, FuncCallback invokeSdk) {
        if (engine != null) {
            engine.destroy();
            engine = null;
            inChannel = false;
            abandonAudioFocus();
            if (ortcAudioManager != null) {
                ortcAudioManager.stop();
            }
        }
        // The caller's channelId was captured before this reset, so the member list below is still
        // removed under the old name.
        roomName = "";

        // An empty name removes nothing, so lists kept under other names survive.
        if (!TextUtils.isEmpty(channelId) && channelMembers != null) {
            channelMembers.remove(channelId);
        }
        callbackResult(invokeSdk, 0, "OK");
    }

    /**
     * Reuses the current engine unless a non-empty stored appId or roomName differs from the new
     * one; a stored empty value never counts as a change. Example: stored appId "A" and incoming
     * "B" leaves the old room, which nulls the engine, and builds a new one. Throws when JSON
     * metadata or engine creation fails.
     */
    private void createEngineIfNeeded(Context context, String tokenInfoAppId, String channel, int uid) throws Exception {
        boolean needInit = engine == null;

        if (engine != null) {
            // Assumes tokenInfoAppId and channel are non-null whenever an engine already exists.
            boolean IsappIdChanged = !TextUtils.isEmpty(appId) && !tokenInfoAppId.equals(appId);
            boolean isRoomNameChanged = !TextUtils.isEmpty(roomName) && !channel.equals(roomName);

            if (isRoomNameChanged) {
                QGLog.logWarn(LOG_LABEL, "join channel but channel-name changed, why? " + roomName + " VS " + channel);
            }

            if (isRoomNameChanged || IsappIdChanged) {
                QGLog.logWarn(LOG_LABEL, "join channel but oVoice-app-id changed, recreate name is " + appId + " VS " + tokenInfoAppId);
                needInit = true;
                // This removes the member list stored under the old room's name.
                leaveChannel(roomName, null);
                //  leaveChannel已销毁并清空引擎
                if (engine != null) {
                    engine.destroy();
                }
            }
        }

        // On this path engine is null, because leaveChannel nulled it or it never existed, so the
        // steps below always create a fresh engine.
        if (needInit) {
            QGLog.logWarn(LOG_LABEL, "needInit; join channel but oVoice-app-id changed, recreate name is " + appId + " VS " + tokenInfoAppId);
            //init参数
            VideoCallParameters params = new VideoCallParameters();
            // Only the server host is overridden; everything else uses the engine defaults.
            if (useTestServer){
                params.setServerHostName("meeting.voice-test.example");
            }
            UserInfo selfUserInfo = new UserInfo();
            selfUserInfo.mUserId = String.valueOf(uid); //用户id
            selfUserInfo.mUserName = AccountStats.getInstance().getUserName();//用户名称
            selfUserInfo.mUserAvatar = "";//用户头像
            params.setSelfUserInfo(selfUserInfo);

            String pkgName = "";
            String gameName = "";
            String channelId = "";
            String gameId = "";
            String gameVid = "";
            if (gameInfo != null) {
                pkgName = gameInfo.getPkgName();
                gameName = gameInfo.getGameName();//游戏名称
                channelId = gameInfo.getChannel();
                gameId = gameInfo.getGameId();
                gameVid = gameInfo.getVid() + "";
            }

            //需要统计的json数据
            JSONObject statInfoJson = new JSONObject();
            statInfoJson.put("gamePkg", pkgName);//game包名
            statInfoJson.put("gameName", gameName);//游戏名称
            statInfoJson.put("gameVName", channelId);
            statInfoJson.put("gameAppId", gameId);
            statInfoJson.put("gameVId", gameVid);//游戏版本号
            statInfoJson.put("userPlatformId", selfUserInfo.mUserId);//本身id
            statInfoJson.put("engineVName", VersionUtil.getAppVersion(AppContextHolder.getContext()));
            statInfoJson.put("displayName", selfUserInfo.mUserName);//本身名称
            QGLog.logDebug(LOG_LABEL, "stat info is " + statInfoJson.toString());
            selfUserInfo.setMetaData(statInfoJson);

            params.setEnableCamFlag(false);//是否打开摄像头采集
            params.setEnableMicFlag(true);//是否打开麦克风采集
            params.setPreferVideoEncoder(OrtcParams.VideoCodec.H264_BASE_LINE);//视频编码器参数
            // Speaker notifications arrive at most every 2000 ms; they reach onVoiceResult and
            // then listeners as speaker changes.
            params.setMinSpeakerNotifyIntervalInMs(2000L);//speakers回调时间间隔

            // A new listener is bound to this channel and uid with each engine.
            // adjustPlaybackVolume relies on it existing whenever engine is non-null.
            engineCallback = new OVoiceListener(channel, uid, this);
            engine = VideoCallEngine.create(context.getApplicationContext(), params, engineCallback);
            engine.initVideoRender(null);
            engine.setLocalVideoRenderer(null);
            engine.setRemoteVideoRenderer("", null);
        }

        // Runs for both new and reused engines. 60 / 30.0 = 2.0 gain on every remote stream
        // already known.
        adjustPlaybackVolume(60);
    }

    //  设置音量到指定的stream
    private void setVolumeStream(Context context, int expectedStream) {
        // Routes the hardware volume keys to the given stream: an Activity sets its volume control
        // stream directly, while any other context nudges the system with ADJUST_SAME and no
        // flags, which suggests the stream without changing level or showing UI.
        String streamTag = "";
        switch (expectedStream) {
            case AudioManager.STREAM_VOICE_CALL:
                streamTag = "voice_call";
                break;
            case AudioManager.STREAM_MUSIC:
                streamTag = "music";
                break;
        }
        QGLog.logDebug(LOG_LABEL, "set volume stream:" + streamTag);
        // streamTag is only for the log. Streams other than voice call and music log an empty tag
        // but are still applied.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.setVolumeControlStream(expectedStream);
        } else {
            AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (myAudioManager != null) {
                myAudioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME, expectedStream, 0);
            }
        }
    }

    //  应用VoiceConfig到实际引擎
    private boolean applyVoiceConfig(Context context, MuteConfig config) {
        // Returns false with no side effects when there is no config or no engine. Otherwise the
        // config is always stored, even when the result is false.
        if (config == null || engine == null) {
            return false;
        }

        voiceConfig = config;
        // Focus is requested only in the foreground and when not already held. If it is granted
        // while inChannel, voice is resumed too, because an earlier focus loss had paused it.
        if (!inBackground && !hasAudioFocus) {
            requestAudioFocus(context);
            if (inChannel && hasAudioFocus) {         //在进入语音房间期间获得了focus，需要重新打开语音
                QGLog.logDebug(LOG_LABEL, "applyMuteConfig but loss focus when in channel, re");
                resumeVoice(false,"gain audio focus");
            }
        }

        // Without focus nothing is applied and the result is false.
        if (hasAudioFocus) {
            boolean muteMic = config.microphoneMuted;
            boolean muteSpeaker = config.speakerPhoneMuted;

            boolean result = true;
            // Before the room connects, the mic and streams are left alone and result stays true,
            // so the call still succeeds and only the volume stream is set. The delayed reapply in
            // onUserMuted covers the state once connected.
            if (RoomConnectState.CONNECTED == roomState) {
                if (engine != null) {
                    result = engine.setMicEnable(!muteMic);
                }

                //  如果静音，则直接进行流暂停
                if (muteSpeaker) {
                    pauseAllRemoteStream();
                } else {
                    resumeAllRemoteStream();
                }
                QGLog.logDebug(LOG_LABEL, "set mic " + (!muteMic) + " ,result is " + result + " ,set speaker " + (!muteSpeaker));
            }

            // A rejected mic change (false from setMicEnable) makes the whole apply return false
            // and skips the volume-stream switch.
            if (result) {
                setVolumeStream(context, AudioManager.STREAM_VOICE_CALL);
                return true;
            }
        }
        return false;
    }

    //  直接创建音频房间
    private void handleJoinChannelDirect(VoiceContext vc) {
        // Builds AuthInfo from VoiceCluster fields with no server request. Rejects with -1 when
        // already in a room and -6 when there is no token or the uid is 0.
        if (inChannel) {
            if (voiceCallback != null) {
                voiceCallback.onChatError(-1, "already join channel.");
            }
            return;
        }

        final VoiceCluster cluster = vc.cluster;

        String userId = AccountStats.getInstance().getToken();
        int uid = AccountStats.getInstance().getUidAsInt();
        if (TextUtils.isEmpty(userId) || uid == 0) {
            if (voiceCallback != null) {
                voiceCallback.onChatError(-6, "please login first.");
            }
            return;
        }

        QGLog.logDebug(LOG_LABEL, "handleJoinChannel2; " + cluster + ", uid = " + uid);

        try {
            String appId = cluster.appId;
            String timeWithLongValue = cluster.reserved1;
            String appSign = cluster.token;
            String channel = cluster.channel;
            String UgcString = cluster.reserved2;
            String platFormId = cluster.reserved3;

            // The reserved fields fill the time, UGC and platform slots of AuthInfo, in the same
            // positions the token path fills from the server response.
            AuthInfo authInfo = new AuthInfo(appId, timeWithLongValue, appSign, UgcString, platFormId);
            //  初始化房间
            try {
                // joinCallback, appId and roomName are assigned only after the engine exists and
                // before enterRoom. onRoomError filters by roomName, so errors raised during entry
                // still match.
                createEngineIfNeeded(vc.context, appId, channel, uid);
                this.joinCallback = vc.sdk;
                this.appId = appId;
                this.roomName = channel;

                boolean result = engine.enterRoom(authInfo, channel);
                QGLog.logDebug(LOG_LABEL, "join channel result=" + result + " , room name is " + roomName);
                if (!result) {
                    throw new Exception("join channel failed");
                }

                if (ortcAudioManager != null) {
                    ortcAudioManager.start(audioDeviceListener);
                }
                // Mute settings are applied right after entering. Before the room is CONNECTED
                // only focus and the volume stream are affected.
                applyVoiceConfig(vc.context, cluster.muteConfig);
            } catch (Exception ex) {
                QGLog.logError(LOG_LABEL, "joinChannel failed.", ex);
                if (voiceCallback != null) {
                    voiceCallback.onChatError(-1000, ex.getMessage());
                }
            }
        } catch (Exception ex) {
            // Reached by failures before the inner try, such as a null cluster or one of its
            // fields.
            QGLog.logError(LOG_LABEL, "joinChannel failed.", ex);
            if (voiceCallback != null) {
                voiceCallback.onChatError(-1000, ex.getMessage());
            }
        }
    }

    //  上报设备信息
    private void reportDeviceInfo(VideoCallEngine videoCallEngine, String roomId, int uid) {
        // Builds a flat JSON of device, network, version and room fields and sends it as a
        // "devInfo" report. Nothing is sent when there is no engine.
        if (videoCallEngine == null) {
            return;
        }

        //  上报设备信息
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("devType", Build.MODEL);
            NetworkUtil.NetworkState networkState = NetworkUtil.getNetworkState(AppContextHolder.getContext());
            deviceInfo.put("netType", networkState == null ? "" : networkState.getName());
            deviceInfo.put("osVersion", DeviceUtil.getOsVersion());
            deviceInfo.put("sdkVersion", String.valueOf(videoCallEngine.getSdkVersionCode()));
            deviceInfo.put("platformType", "android");
            deviceInfo.put("osType", "android");
            deviceInfo.put("appVersion", VersionUtil.getAppVersion(AppContextHolder.getContext()));
            deviceInfo.put("uid", String.valueOf(uid));
            deviceInfo.put("peerId", String.valueOf(uid));
            deviceInfo.put("roomId", roomId);
            deviceInfo.put("displayName", AccountStats.getInstance().getUserName());
            final String deviceId = DeviceUtil.getDeviceId();
            // The device id is encrypted only when non-empty; an empty or null id is sent as it
            // is.
            final String encryptDeviceId = !TextUtils.isEmpty(deviceId) ? AesUtil.encrypt(deviceId) : deviceId;
            deviceInfo.put("devId", encryptDeviceId);
        } catch (Exception ex) {
            // A failure while filling fields leaves the object partly filled, and it is still sent
            // below.
            ex.printStackTrace();
        }
        videoCallEngine.sendAppStatReport("devInfo", deviceInfo);
    }

    /**
     * Asynchronous join: the game's signed arguments are exchanged with the server for room
     * credentials. Early failures go to vc.sdk directly, while the join result is delivered later
     * by onUserMuted or onRoomError through joinCallback.
     */
    private void handleJoinChannel(VoiceContext vc) {
        if (inChannel) {
            callbackResult(vc.sdk, -1, "already join channel.");
            return;
        }

        final VoiceTokenInfo tokenInfo = vc.tokenInfo;

        String token = AccountStats.getInstance().getToken();
        int uid = AccountStats.getInstance().getUidAsInt();
        if (TextUtils.isEmpty(token) || uid == 0) {
            callbackResult(vc.sdk, -1000, "please login first.");
            return;
        }

        QGLog.logDebug(LOG_LABEL, "handleJoinChannel; " + tokenInfo + ", uid=" + uid);


        String pkgName = gameInfo == null ? "" : gameInfo.getPkgName();
        String gameId = gameInfo == null ? "" : gameInfo.getGameId();

        // Assumes tokenInfo is non-null; a parse failure in joinVoiceChannelByArgs would throw
        // here.
        OVoiceTokenRequest request = new OVoiceTokenRequest(pkgName, gameId, token, tokenInfo.groupId, tokenInfo.nonceStr, tokenInfo.timeStamp, tokenInfo.signature);
        // Every missing-field branch below routes through onTransactionFailed, so vc.sdk always
        // gets -1000 with a message naming the missing part.
        NetworkManager.getInstance().sendRequest(request, null, new RequestCallback<Response<OVoiceTokenRsp>>() {
            @Override
            public void onTransactionSuccess(int requestCode, int status, int statusCode, Response<OVoiceTokenRsp> result) {
                QGLog.logDebug(LOG_LABEL, "o voice request onTransactionSuccess");
                try {
                    // Success needs HTTP 200, the SUCCESS response code, and non-null data,
                    // timeStamp, devId and gameAppId, checked in that order.
                    if (statusCode == 200) {

                        if (result != null) {
                            if (ResponseCode.SUCCESS.getCode().equals(result.getCode())) {
                                OVoiceTokenRsp data = result.getData();
                                if (data != null) {
                                    Long timeStamp = data.getTimeStamp();
                                    if (timeStamp != null) {
                                        Long devId = data.getDevId();
                                        if (devId != null) {
                                            Long gameAppId = data.getGameAppId();
                                            if (gameAppId != null) {
                                                String oVoiceAppId = data.getoVoiceAppId();
                                                // The three Long values are turned into strings for
                                                // AuthInfo. For example, a timeStamp of 1700 becomes
                                                // "1700".
                                                String timeWithLongValue = timeStamp.toString();
                                                String appSign = data.getToken();
                                                String UgcString = devId.toString();
                                                String platFormId = gameAppId.toString();
                                                String channel = data.getChannelName();

                                                AuthInfo authInfo = new AuthInfo(oVoiceAppId, timeWithLongValue, appSign, UgcString, platFormId);
                                                //  初始化房间
                                                try {
                                                    createEngineIfNeeded(vc.context, oVoiceAppId, channel, uid);
                                                    // Same ordering as the direct path: the pending
                                                    // callback and roomName are stored before enterRoom
                                                    // so a room error can be matched and answered.
                                                    joinCallback = vc.sdk;
                                                    appId = oVoiceAppId;
                                                    roomName = channel;

                                                    // A false result throws so that vc.sdk gets -1000;
                                                    // success sends no answer yet.
                                                    boolean enterResult = engine.enterRoom(authInfo, roomName);
                                                    QGLog.logDebug(LOG_LABEL, "join channel result=" + enterResult + " , room name is " + roomName);
                                                    if (!enterResult) {
                                                        throw new Exception("join channel failed");
                                                    }

                                                    if (ortcAudioManager != null) {
                                                        ortcAudioManager.start(audioDeviceListener);
                                                    }
                                                    // Applies the mute settings from the game's
                                                    // arguments, not from the server response.
                                                    applyVoiceConfig(vc.context, tokenInfo.muteConfig);
                                                } catch (Exception ex) {
                                                    QGLog.logError(LOG_LABEL, "joinChannel failed.", ex);
                                                    callbackResult(vc.sdk, -1000, ex.getMessage());
                                                }

                                            } else {
                                                onTransactionFailed(requestCode, status, statusCode, "o voice response data gameAppId object is null");
                                            }
                                        } else {
                                            onTransactionFailed(requestCode, status, statusCode, "o voice response data developerId object is null");
                                        }
                                    } else {
                                        onTransactionFailed(requestCode, status, statusCode, "o voice response data timeStamp object is null");
                                    }
                                } else {
                                    onTransactionFailed(requestCode, status, statusCode, "o voice response data is null");
                                }
                            } else {
                                onTransactionFailed(requestCode, status, statusCode, "o voice response code is not success, current is " + result.getCode() + " , msg is " + result.getMsg());
                            }
                        } else {
                            onTransactionFailed(requestCode, status, statusCode, "o voice response is null");
                        }
                    } else {
                        onTransactionFailed(requestCode, status, statusCode, "o voice request code is not 200");
                    }
                } catch (Exception ex) {
                    QGLog.logError(LOG_LABEL, "joinChannel failed.", ex);
                    callbackResult(vc.sdk, -1000, ex.getMessage());
                }
            }

            // Called by the network layer and by the validation branches above. Each call reports
            // -1000 with the result's text, or "" if null.
            @Override
            public void onTransactionFailed(int requestCode, int status, int statusCode, Object result) {
                QGLog.logError(LOG_LABEL, "o voice request onTransactionFailed " + (result == null ? "" : result.toString()));
                //  通知失败
                callbackResult(vc.sdk, -1000, result == null ? "" : result.toString());
            }
        });
    }

    /**
     * Runs on a background thread. Focus is requested again only when asked and inChannel; then
     * the stored mute config is reapplied if focus is held. Status 0 and the voice-call volume
     * stream are applied only while in a room.
     */
    private void resumeVoice(final boolean needRequestFocus, final String reason) {
        if (engine != null) {
            QGLog.logDebug(LOG_LABEL, "resumeVoice");
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    //  是否在房间内
                    if (inChannel) {
                        if (needRequestFocus) {
                            requestAudioFocus(AppContextHolder.getContext());
                        }
                    }

                    // Local copies keep the null check and the use on the same objects even if
                    // onGameDestroy or a leave nulls the fields meanwhile.
                    VideoCallEngine currentEngine = engine;
                    MuteConfig config = voiceConfig;
                    if (hasAudioFocus && config != null && currentEngine != null) {
                        QGLog.logDebug(LOG_LABEL, "resume set :" + String.valueOf(config));
                        currentEngine.setMicEnable(!config.microphoneMuted);

                        //  如果静音，则直接进行流暂停
                        if (config.speakerPhoneMuted) {
                            pauseAllRemoteStream();
                        } else {
                            resumeAllRemoteStream();
                        }

                        //  如果不在channel内，则不需要回调任何状态
                        if (inChannel) {
                            // Success code 0 with reason, on the same action where pauseVoice
                            // reports -1000.
                            noticeStatus(VOICE_CHANNEL_ERROR_STATE, 0, reason);

                            setVolumeStream(AppContextHolder.getContext(), AudioManager.STREAM_VOICE_CALL);
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs on a background thread: turns the mic off and mutes all remote playback no matter what
     * the mute config says, so resumeVoice must reapply the config to undo it.
     */
    private void pauseVoice(final boolean needAbandonFocus, final String reason) {
        if (engine != null) {
            QGLog.logDebug(LOG_LABEL, "pauseVoice.");

            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    VideoCallEngine currentEngine = engine;
                    if (currentEngine != null) {
                        currentEngine.setMicEnable(false);
                    }
                    pauseAllRemoteStream();

                    // Only backgrounding abandons focus. A focus loss keeps the registration so
                    // the system can return GAIN.
                    if (needAbandonFocus) {
                        abandonAudioFocus();
                    }

                    //  如果不在channel内，则不需要回调任何状态
                    if (inChannel) {
                        noticeStatus(VOICE_CHANNEL_ERROR_STATE, -1000, reason);
                    }
                    // Switched to music even when not in a room, so volume keys control game audio
                    // while paused.
                    setVolumeStream(AppContextHolder.getContext(), AudioManager.STREAM_MUSIC);
                }
            });
        }
    }

    /**
     * Clears state not covered by leaving the room. Member lists for every room are emptied, not
     * just the current one.
     */
    private void destroyVoice() {
        gameInfo = null;
        noticeListener = null;
        voiceConfig = null;
        if (channelMembers != null) {
            channelMembers.clear();
        }
        // Pairs with the registration in the constructor, which runs only once for this singleton.
        InstantGameSdk.getUserConfig().unregister(this);
        QGLog.logDebug(LOG_LABEL, "destroyVoice completed");
    }

    /**
     * A null callback is a no-op. Code 0 goes to onSuccess, and anything else goes to onFailure
     * with the same JSON and the code. Example: (-8, "signature verify fail") gives
     * onFailure("{\"errCode\":-8,\"errMsg\":\"signature verify fail\"}", -8).
     */
    private void callbackResult(FuncCallback invokeSdk, int errCode, String errMsg) {
        if (invokeSdk == null) {
            return;
        }

        JSONObject resultJson = new JSONObject();
        putJsonValue(resultJson, "errCode", errCode);
        putJsonValue(resultJson, "errMsg", errMsg);

        String resultStr = resultJson.toString();
        QGLog.logDebug(LOG_LABEL, "safeCallNativeFunc, resultStr=" + resultStr);
        if (errCode == 0) {
            invokeSdk.onSuccess(resultStr);
        } else {
            invokeSdk.onFailure(resultStr, errCode);
        }
    }

    /**
     * Same as callbackResult but adds "uIdList", which is always present and empty when uids is
     * null or empty.
     */
    private void callbackResultWithUids(FuncCallback invokeSdk, int errCode, String errMsg, ArrayList<Integer> uids) {
        if (invokeSdk == null) {
            return;
        }

        JSONObject resultJson = new JSONObject();
        putJsonValue(resultJson, "errCode", errCode);
        putJsonValue(resultJson, "errMsg", errMsg);
        putJsonList(resultJson, "uIdList", uids);

        String resultStr = resultJson.toString();
        QGLog.logDebug(LOG_LABEL, "safeCallNativeFunc, resultStr=" + resultStr);
        if (errCode == 0) {
            invokeSdk.onSuccess(resultStr);
        } else {
            invokeSdk.onFailure(resultStr, errCode);
        }
    }

    /**
     * Sends every status to the notice listener as JSON under action. Only
     * VOICE_CHANNEL_ERROR_STATE is also forwarded to the typed listener, as onChatStatusChanged.
     */
    private void noticeStatus(String action, int errorCode, String errMsg) {
        if (noticeListener != null) {
            JSONObject json = new JSONObject();
            putJsonValue(json, "errCode", errorCode);
            putJsonValue(json, "errMsg", errMsg);
            QGLog.logDebug(LOG_LABEL, "notice property=" + action + ", json:" + json.toString());
            noticeListener.onCall(action, json.toString());
        }

        if (voiceCallback != null) {
            switch (action) {
                case VOICE_CHANNEL_ERROR_STATE:
                    voiceCallback.onChatStatusChanged(errorCode, errMsg);
                    break;
            }
        }
    }

    /**
     * The list passed on is the live member list, so later additions or removals are visible to
     * listeners that keep the reference.
     */
    private void noticeMembers(String action, ArrayList<Integer> uIdList) {
        if (noticeListener != null) {
            JSONObject json = new JSONObject();
            putJsonValue(json, "errCode", 0);
            putJsonValue(json, "errMsg", "OK");
            putJsonList(json, "uIdList", uIdList);
            QGLog.logDebug(LOG_LABEL, "notice property=" + action + ", json:" + json.toString());
            noticeListener.onCall(action, json.toString());
        }

        if (voiceCallback != null) {
            switch (action) {
                case VOICE_HOLDERS_CHANGED:
                    voiceCallback.onChatSpeakersChanged(uIdList);
                    break;
                case VOICE_MEMBERS_CHANGED:
                    voiceCallback.onMembersChanged(uIdList);
                    break;
            }
        }
    }

    /**
     * Same two-way dispatch for one user's mic state, adding "uId" and "enable" to the JSON.
     */
    private void noticeMicChanged(String action, int uId, boolean micStatus) {
        if (noticeListener != null) {
            JSONObject json = new JSONObject();
            putJsonValue(json, "errCode", 0);
            putJsonValue(json, "errMsg", "OK");
            putJsonValue(json, "uId", uId);
            putJsonValue(json, "enable", micStatus);
            QGLog.logDebug(LOG_LABEL, "notice property=" + action + ", json:" + json.toString());
            noticeListener.onCall(action, json.toString());
        }

        if (voiceCallback != null) {
            switch (action) {
                case VOICE_MIC_CHANGED:
                    voiceCallback.onMicrophoneStateChanged(uId, micStatus);
                    break;
            }
        }
    }

    /**
     * Put failures, such as JSONObject rejecting a NaN or infinite number, are printed and the key
     * is left out, so callers never see an exception.
     */
    private static <T> void putJsonValue(JSONObject json, String key, T value) {
        try {
            json.put(key, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null and empty lists both produce an empty array, so the key is always present when the put
     * succeeds.
     */
    private static <T> void putJsonList(JSONObject json, String key, ArrayList<T> value) {
        try {
            if (value != null && value.size() > 0) {
                JSONArray array = new JSONArray(value);
                json.put(key, array);
            } else {
                JSONArray array = new JSONArray();
                json.put(key, array);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates and stores an empty list on first use of a name. An empty or null name gets a fresh
     * list that is never stored, so changes to it are lost after the notice.
     */
    private ArrayList<Integer> getChannelMembers(String channelId) {
        if (!TextUtils.isEmpty(channelId) && channelMembers != null) {
            ArrayList<Integer> members = channelMembers.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                channelMembers.put(channelId, members);
            }
            return members;
        }

        return new ArrayList<>();
    }

    /**
     * Gets the AudioManager lazily and builds the focus request once, for voice communication with
     * delayed gain accepted. Both paths register this object as the focus listener, and the result
     * is kept in hasAudioFocus and returned.
     */
    private boolean requestAudioFocus(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (focusRequest == null) {
            AudioAttributes abValue = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abValue = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
            }

            // Below API 26, focusRequest stays null and the stream-based legacy call below is used
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(abValue)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
        }

        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        }
        // A delayed-gain answer (AUDIOFOCUS_REQUEST_DELAYED) is not GRANTED, so it counts as no
        // focus until onAudioFocusChange reports GAIN.
        hasAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        QGLog.logDebug(LOG_LABEL, "请求audio focus:" + hasAudioFocus);
        return hasAudioFocus;
    }

    /**
     * Uses the request object or the legacy listener form to match requestAudioFocus. Without an
     * AudioManager nothing happens and hasAudioFocus is left as it was.
     */
    private void abandonAudioFocus() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                audioManager.abandonAudioFocus(this);
            }
            QGLog.logDebug(LOG_LABEL, "放弃audio focus");
            hasAudioFocus = false;
        }
    }

    /**
     * Duplicates are skipped, but the full list is broadcast either way.
     */
    private void addMember(String channel, int uid) {
        ArrayList<Integer> members = getChannelMembers(channel);
        if (!members.contains(uid)) {
            members.add(uid);
        }

        noticeMembers(VOICE_MEMBERS_CHANGED, members);
    }

    private void removeMember(String channelId, int uId) {
        ArrayList<Integer> members = getChannelMembers(channelId);
        // Boxing picks remove(Object), so the uid is removed by value; remove(int) would treat it
        // as an index.
        members.remove(new Integer(uId));

        noticeMembers(VOICE_MEMBERS_CHANGED, members);
    }

    //  暂停所有用户流
    private void pauseAllRemoteStream() {
        // A null stream id mutes local playback of all remote audio at once; resumeAllRemoteStream
        // undoes it with false.
        if (engine != null) {
            engine.muteLocalAudioPlay(null, true);
            QGLog.logDebug(LOG_LABEL, "pauseAllRemoteStream;");
        } else {
            QGLog.logError(LOG_LABEL, "pauseAllRemoteStream; no engine");
        }
    }

    //  恢复所有用户流
    private void resumeAllRemoteStream() {
        if (engine != null) {
            engine.muteLocalAudioPlay(null, false);
            QGLog.logDebug(LOG_LABEL, "resumeAllRemoteStream;");
        } else {
            QGLog.logError(LOG_LABEL, "resumeAllRemoteStream; no engine");
        }
    }

    /**
     * The volume is divided by 30 for the engine's per-stream gain (30 gives 1.0, 60 gives 2.0),
     * applied only to remote streams the listener already knows. A negative volume or no engine
     * does nothing, and local recording volume is set to 200 every time.
     */
    @Override
    public void adjustPlaybackVolume(int volume) {
        if (engine != null && volume >= 0) {
            List<String> remoteUids = engineCallback.getRemoteStreamIds();
            if (remoteUids != null) {
                //  获取已经存在的用户信息、手动设置声音
                double percent = volume / 30.0;
                for (String key : remoteUids) {
                    engine.setAudioStreamVolume(key, percent);
                }
            } else {
                QGLog.logError(LOG_LABEL, "adjustPlaybackVolume; current no uid");
            }

            try {
                engine.adjustLocalRecordVolume(200);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
