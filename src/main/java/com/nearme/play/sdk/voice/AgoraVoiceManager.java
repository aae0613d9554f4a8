/*
 * Runs voice chat for an instant game on top of a single RTC engine, turning game requests into
 * engine calls and engine events into notices. A join starts either from argument JSON, which
 * first fetches a token asynchronously, or from a ready cluster. Both paths go through
 * joinRtcChannel, which reuses, recreates or creates the engine, then join and apply a mute
 * config. Engine events arrive through the listener methods, update the per-channel member lists
 * and are sent both as JSON to the game bridge and to the optional VoiceEventListener. Audio focus
 * and foreground state decide when local and remote audio are on: lifecycle and focus callbacks
 * call pauseVoice and resumeVoice, and onGameDestroy tears the engine down.
 */
package com.nearme.play.sdk.voice;

import app.instant.AccountStats;
import app.instant.JsonUtil2;
import app.instant.MuteConfig;
import app.instant.StatsStore;
import app.instant.VoiceCluster;
import app.instant.VoiceContext;
import app.instant.VoiceTokenInfo;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.ServiceCallback;
import com.nearme.play.sdk.core.component.ComponentBase;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cdo.jits.domain.dto.agora.AgoraTokenReq;
import com.heytap.cdo.jits.domain.dto.agora.AgoraTokenRsp;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 声网语音服务接口
 *
 */
public class AgoraVoiceManager extends ComponentBase implements AudioManager.OnAudioFocusChangeListener, AgoraVoiceListener, VoiceEngine {

    private static final String TAG = "AgoraVoiceManager";
    /**
     * Created by joinRtcChannel on the first join and nulled by onGameDestroy; the audio helpers,
     * leaveChannel and applyMuteConfig do nothing to the engine while it is null.
     */
    private RtcEngine rtcEngine;
    /**
     * Pending answer for a join started through the argument path. onUserMuted answers it with the
     * member list and clears it, and onUserLeft answers it with an error while inChannel is false.
     * The cluster path stores the VoiceContext's sdk field here, which joinVoiceChannel never
     * sets.
     */
    private FuncCallback resultCallback;
    /**
     * Member uids per channel name. getChannelMembers creates an entry on first lookup and
     * leaveChannel drops it. The lists are plain ArrayLists changed in place.
     */
    private ConcurrentHashMap<String, ArrayList<Integer>> channelMembers = new ConcurrentHashMap<>();
    /**
     * Set by init; receives each notice as a property name plus a JSON string.
     */
    private ServiceCallback gameBridge;
    /**
     * Set true only by onUserMuted and false by onUserSpeaking or onGameDestroy. The join and leave paths
     * never change it directly.
     */
    private boolean inChannel;
    /**
     * True from onGameStop until onGameResume; while it is set, applyMuteConfig does not request
     * audio focus.
     */
    private boolean inBackground;
    /**
     * Set just before joinChannel and reset to an empty string by leaveChannel; onUserLeft drops
     * events whose channel differs from it.
     */
    private String channelName;
    /**
     * Compared in joinRtcChannel with the requested app id to decide whether the engine must be
     * recreated.
     */
    private String appId;
    /**
     * Source of the package name sent in the token request; if init was never called the request
     * carries an empty package name.
     */
    private StatsStore.GameInfo appInfo;
    /**
     * Last mute config applied successfully. resumeVoice reads microphoneMuted from it, and
     * onTokenReceived falls back to it when the caller gave no config.
     */
    private MuteConfig defaultConfig = new MuteConfig(true, false);
    private VoiceEventListener eventListener;
    /**
     * True after a granted request or a gain callback; cleared on loss and when focus is
     * abandoned.
     */
    private boolean hasAudioFocus;
    /**
     * Built once on API 26 and above and reused for every request and abandon; stays null on older
     * versions.
     */
    private AudioFocusRequest focusRequest;
    private AudioManager audioManager;

    @Override
    public EVoiceEngine getEngineType() {
        return EVoiceEngine.AGORA;
    }

    /**
     * Registers with the user config on creation; onGameDestroy undoes this with unregister.
     */
    private AgoraVoiceManager() {
        InstantGameSdk.getUserConfig().register(this);
    }

    /**
     * Holder idiom: the JVM initialises this class, and so creates the instance, once, on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        public static final AgoraVoiceManager INSTANCE = new AgoraVoiceManager();
    }

    /**
     * Builds an errCode/errMsg JSON for the bridge. Only onVoIPChatStatusChanged is also passed to
     * the listener; any other property reaches the bridge alone.
     */
    private void sendNotice(String property, int errCode, String errMsg) {
        if (this.gameBridge != null) {
            JSONObject jsonObject = new JSONObject();
            putJsonValue(jsonObject, "errCode", errCode);
            putJsonValue(jsonObject, "errMsg", errMsg);
            Log.d(TAG, "notice property=" + property + ", json:" + jsonObject.toString());
            this.gameBridge.onCall(property, jsonObject.toString());
        }

        if (this.eventListener != null) {
            switch (property) {
                case "onVoIPChatStatusChanged":
                    eventListener.onChatStatusChanged(errCode, errMsg);
                    break;
            }
        }
    }

    /**
     * Sends the uid list under uIdList with errCode 0 and errMsg OK. The members and speakers
     * properties are also passed to their own listener methods.
     */
    private void notifyChannelUsers(String property, ArrayList<Integer> uidList) {
        if (this.gameBridge != null) {
            JSONObject jsonObject = new JSONObject();
            putJsonValue(jsonObject, "errCode", 0);
            putJsonValue(jsonObject, "errMsg", "OK");
            putJsonList(jsonObject, "uIdList", uidList);
            Log.d(TAG, "notice property=" + property + ", json:" + jsonObject.toString());
            this.gameBridge.onCall(property, jsonObject.toString());
        }

        if (this.eventListener != null) {
            switch (property) {
                case "onVoIPChatMembersChanged":
                    eventListener.onMembersChanged(uidList);
                    break;
                case "onVoIPChatSpeakersChanged":
                    eventListener.onChatSpeakersChanged(uidList);
                    break;
            }
        }
    }

    private void notifyMicrophoneChanged(String property, int uid, boolean enable) {
        if (this.gameBridge != null) {
            JSONObject jsonObject = new JSONObject();
            putJsonValue(jsonObject, "errCode", 0);
            putJsonValue(jsonObject, "errMsg", "OK");
            putJsonValue(jsonObject, "uId", uid);
            putJsonValue(jsonObject, "enable", enable);
            Log.d(TAG, "notice property=" + property + ", json:" + jsonObject.toString());
            this.gameBridge.onCall(property, jsonObject.toString());
        }

        if (eventListener != null) {
            switch (property) {
                case "onVoIPMicrophoneChanged":
                    eventListener.onMicrophoneStateChanged(uid, enable);
                    break;
            }
        }
    }

    /**
     * Adds a uid only once, so a repeated join event leaves the list as it is, but each call still
     * sends a members notice. For an empty channel name the list is new and unstored, so the
     * notice holds only this uid.
     */
    private void addMember(String channelName, int uid) {
        ArrayList<Integer> uidList = getChannelMembers(channelName);
        if(!uidList.contains(uid)) {
            uidList.add(uid);
        }

        this.notifyChannelUsers("onVoIPChatMembersChanged", uidList);
    }

    private void removeMember(String channelName, int uid) {
        ArrayList<Integer> uidList = getChannelMembers(channelName);
        // Boxing selects remove(Object). remove(int) would remove by index instead: for members
        // [42, 7] and uid 7, removing by value leaves [42], while remove(7) would throw because
        // index 7 is past the end.
        uidList.remove(new Integer(uid));
        this.notifyChannelUsers("onVoIPChatMembersChanged", uidList);
    }

    @Override
    public void onUserJoined(String channelName, int uid) {
        // Only adds to the member list; inChannel and the pending callback are left alone.
        this.addMember(channelName, uid);
    }

    /**
     * Treated as the local join completing. It marks inChannel, adds the uid and answers the
     * pending join once with the current member list. It then reports code 0 with an empty message
     * through onChatError.
     */
    @Override
    public void onUserMuted(String channelName, int uid) {
        this.inChannel = true;
        this.addMember(channelName, uid);
        if(this.resultCallback != null) {
            this.safeCallResultWithMembers(this.resultCallback, 0, "OK", this.getChannelMembers(channelName));
            this.resultCallback = null;
        }
        if(this.eventListener != null) {
            this.eventListener.onChatError(0, "");
        }
    }

    /**
     * Treated as a join error: the uid argument is read as an error code. Only while not yet in a
     * channel, 17 maps to -1, 10 to -3 and any other value to -1000.
     */
    @Override
    public void onUserLeft(String channelName, int uid) {
        // channelName must be non-null, since equals is called on it.
        if(!channelName.equals(this.channelName)) {
            return;
        }

        // Once a join has succeeded, inChannel is true and later codes are ignored. safeCallResult
        // returns at once for a null callback, so a listener alone is still served.
        if((this.resultCallback != null || this.eventListener != null) && !this.inChannel) {
            switch(uid) {
                case 17:
                    this.safeCallResult(this.resultCallback, -1, "already join channel.");
                    if(this.eventListener != null) {
                        this.eventListener.onChatError(-1, "already join channel.");
                    }
                    break;
                case 10:
                    this.safeCallResult(this.resultCallback, -3, "join channel timeout.");
                    if(this.eventListener != null) {
                        this.eventListener.onChatError(-3, "join channel timeout.");
                    }
                    break;
                default:
                    Log.w(TAG, "onError, channel=" + channelName + ", error:" + uid);
                    this.safeCallResult(this.resultCallback, -1000, "internal error: " + uid);
                    if(this.eventListener != null) {
                        this.eventListener.onChatError(-1000, "internal error: " + uid);
                    }
            }

        }
    }

    @Override
    public void onUserSpeaking(String channelName, int uid) {
        // Treated as the local user leaving: clears inChannel, removes the uid and reports
        // onChatLeft with code 0.
        this.inChannel = false;
        this.removeMember(channelName, uid);
        if(this.eventListener != null) {
            this.eventListener.onChatLeft(0, "");
        }
    }

    @Override
    public void onVoiceToggle(int uid, boolean enable) {
        this.notifyMicrophoneChanged("onVoIPMicrophoneChanged", uid, enable);
    }

    /**
     * Reported with errCode 0; onVoiceText sends the matching -1000 interruption notice.
     */
    @Override
    public void onVoiceError(String channelName, int uid) {
        sendNotice("onVoIPChatStatusChanged", 0, "connection restore");
    }

    @Override
    public void onVoiceText(String json) {
        sendNotice("onVoIPChatStatusChanged", -1000, "connection interrupted");
    }

    @Override
    public void onVoiceProgress(String channelName, int uid, int reason) {
        // Removes the uid whatever the reason value is; removeMember then sends a members notice.
        this.removeMember(channelName, uid);
    }

    @Override
    public void onVoiceResult(String userInfo, ArrayList<Integer> uidList) {
        // The list is sent as the speakers notice without change; putJsonList turns a null or
        // empty list into an empty array.
        notifyChannelUsers("onVoIPChatSpeakersChanged", uidList);
    }

    @Override
    public void onVoiceStatus(int status, String channelName, boolean reconnecting) {

    }

    @Override
    public void onVoiceState(int status) {

        // Only for statuses 0, 2 and 5, and only when no event listener is set, is playback raised
        // to 200.
        if(status == 0 || status == 2 || status == 5 ) {
            if(eventListener == null ) {
                Log.d(TAG, "切换耳机，调大声音到200");
                adjustPlaybackVolume(200);
            }
        }
    }

    /**
     * Caches the AudioManager and, on API 26 and above, one focus request for voice communication
     * that accepts delayed gain. Older versions use the stream-based request on STREAM_VOICE_CALL.
     * hasAudioFocus becomes true only on an immediate grant; a delayed grant arrives later through
     * onAudioFocusChange.
     */
    private boolean requestAudioFocus(Context ctx) {
        if(this.audioManager == null) {
            this.audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
        }

        if(this.focusRequest == null) {
            AudioAttributes attributes = null;
            // Attributes need API 21; below that they stay null, and the builder that uses them
            // runs only on API 26 and above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(attributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this).build();
            }
        }

        int focus;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focus = audioManager.requestAudioFocus(this.focusRequest);
        } else {
            focus = audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        }
        this.hasAudioFocus = focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        Log.d(TAG, "请求audio focus:" + this.hasAudioFocus);

        return this.hasAudioFocus;
    }

    private void abandonAudioFocus(){
        // audioManager is set only by requestAudioFocus, so this does nothing if focus was never
        // requested.
        if(this.audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                audioManager.abandonAudioFocus(this);
            }
            Log.d(TAG, "放弃audio focus");
            this.hasAudioFocus = false;
        }
    }

    @Override
    public void adjustPlaybackVolume(int volume) {
        // Negative volumes are ignored, as are calls made before the engine exists.
        if(this.rtcEngine != null && volume >= 0) {
            this.rtcEngine.adjustPlaybackSignalVolume(volume);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d(TAG, "onAudioFocusChange, focus=" + focusChange);
        // Gain resumes audio without asking for focus again. Transient and permanent loss both
        // pause without abandoning, so the system can still return focus. Any other change, such
        // as a duckable loss, is only logged.
        switch(focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.d(TAG, "获得audio focus");
                this.hasAudioFocus = true;
                this.resumeVoice(false, "gain audio focus");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.d(TAG, "失去audio focus");
                this.hasAudioFocus = false;
                this.pauseVoice(false, "loss audio focus");
                break;
        }
    }

    public static AgoraVoiceManager getInstance() {
        return AgoraVoiceManager.InstanceHolder.INSTANCE;
    }

    @Override
    public void init(StatsStore.GameInfo gameInfo, ServiceCallback gameBridge) {
        // Must run before a join so that notices reach the game and the token request carries the
        // package name.
        this.gameBridge = gameBridge;
        this.appInfo = gameInfo;
    }

    /**
     * A failed put is only printed, so the key is left out and the rest of the notice is still
     * sent.
     */
    private static <T> void putJsonValue(JSONObject jsonObject, String key, T value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null and empty lists both become an empty array, so uIdList is present whenever put
     * succeeds.
     */
    private static <T> void putJsonList(JSONObject jsonObject, String key, ArrayList<T> value) {
        try {
            if(value != null && value.size() > 0) {
                jsonObject.put(key, new JSONArray(value));
            } else {
                jsonObject.put(key, new JSONArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ArrayList<Integer> getChannelMembers(String channelName) {
        // A null or empty name gets a throwaway list that is never stored, so changes to it are
        // lost.
        if(TextUtils.isEmpty(channelName)) {
            return new ArrayList<>();
        }

        ArrayList<Integer> members = this.channelMembers.get(channelName);
        if(members == null) {
            members = new ArrayList<>();
            this.channelMembers.put(channelName, members);
        }

        return members;
    }

    /**
     * The result JSON goes to onSuccess for errCode 0 and to onFailure with the code for any other
     * value; a null callback makes this a no-op.
     */
    private void safeCallResult(FuncCallback callback, int errCode, String errMsg) {
        if(callback == null) {
            return;
        }

        JSONObject resultStr = new JSONObject();
        putJsonValue(resultStr, "errCode", errCode);
        putJsonValue(resultStr, "errMsg", errMsg);

        Log.d(TAG, "safeCallNativeFunc, resultStr=" + resultStr.toString());

        if (errCode == 0) {
            callback.onSuccess(resultStr.toString());
        } else {
            callback.onFailure(resultStr.toString(), errCode);
        }
    }

    private void safeCallResultWithMembers(FuncCallback callback, int errCode, String errMsg, ArrayList<Integer> uidList) {
        if(callback == null) {
            return;
        }

        JSONObject resultStr = new JSONObject();
        putJsonValue(resultStr, "errCode", errCode);
        putJsonValue(resultStr, "errMsg", errMsg);
        // Same as safeCallResult but also carries the member list under uIdList.
        putJsonList(resultStr, "uIdList", uidList);

        Log.d(TAG, "safeCallNativeFunc, resultStr=" + resultStr.toString());

        if (errCode == 0) {
            callback.onSuccess(resultStr.toString());
        } else {
            callback.onFailure(resultStr.toString(), errCode);
        }
    }

    @Override
    public void onGameResume() {
        // Clears the background flag before resuming, so applyMuteConfig can request focus again.
        this.inBackground = false;
        Log.d(TAG, "onGameResume.");
        this.resumeVoice(true, "switch foreground.");
    }

    /**
     * Focus is requested here only when the caller asks for it and a channel is joined; audio
     * comes back only while focus is held. The microphone stays off when defaultConfig is null or
     * marks it muted. For example, with microphoneMuted true this calls enableLocalAudio(false)
     * yet still unmutes remote streams.
     */
    private void resumeVoice(boolean gainFocus, String reason){
        if(this.rtcEngine != null) {
            Log.d(TAG, "resumeVoice");

            if(this.inChannel && gainFocus) {
                this.requestAudioFocus(AppContextHolder.getAppContext());
            }

            if(this.hasAudioFocus) {
                boolean micMuted = this.defaultConfig == null || this.defaultConfig.microphoneMuted;
                Log.d(TAG, "resume set mute-micro:" + micMuted);
                this.rtcEngine.enableLocalAudio(!micMuted);
                this.rtcEngine.muteAllRemoteAudioStreams(false);
                // The status notice and the move of the volume keys to the call stream happen only
                // while in a channel.
                if (this.inChannel) {
                    this.sendNotice("onVoIPChatStatusChanged", 0, reason);
                    this.setVolumeStream(AppContextHolder.getAppContext(), AudioManager.STREAM_VOICE_CALL);
                }
            }
        }
    }

    /**
     * Always stops sending and hearing audio when an engine exists. Focus is released only when
     * releaseFocus is true, which the background switch passes. The volume keys always go back to
     * the music stream.
     */
    private void pauseVoice(boolean releaseFocus, String reason){
        if(this.rtcEngine != null) {
            Log.d(TAG, "pauseVoice.");
            this.rtcEngine.enableLocalAudio(false);
            this.rtcEngine.muteAllRemoteAudioStreams(true);
            if(releaseFocus) {
                this.abandonAudioFocus();
            }

            if(this.inChannel) {
                this.sendNotice("onVoIPChatStatusChanged", -1000, reason);
            }

            this.setVolumeStream(AppContextHolder.getAppContext(), AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onGameStop() {
        this.inBackground = true;
        Log.d(TAG, "onGameStop.");
        this.pauseVoice(true, "switch background.");
    }

    @Override
    public void onGameDestroy() {
        // Leaves while the engine still exists, then destroys it. inChannel is cleared here
        // because leaveChannel does not change it.
        this.leaveChannelIfJoined();
        RtcEngine.destroy();
        this.rtcEngine = null;
        this.inChannel = false;
        InstantGameSdk.getUserConfig().unregister(this);
        Log.d(TAG, "onGameDestroy completed");
    }

    /**
     * A no-op unless inChannel is set; the leave runs with no result callback.
     */
    public void leaveChannelIfJoined() {
        if(this.inChannel) {
            leaveVoiceChannelByArgs(null, null, null, null);
        }
    }

    @Override
    public void joinVoiceChannelByArgs(Context ctx, JSONObject argsJson, String cpCallback, FuncCallback sdkCallback) {
        // argsJson must be non-null. It is parsed into a VoiceTokenInfo, and the join then waits
        // on an asynchronous token request.
        Log.d(TAG, "joinVoiceChannel, argsJson=" + argsJson);

        VoiceContext voiceContext = new VoiceContext();
        voiceContext.sdk = sdkCallback;
        voiceContext.context = ctx;
        voiceContext.tokenInfo = JsonUtil2.fromJson(argsJson.toString(), VoiceTokenInfo.class);

        this.joinAgoraChannel(voiceContext);
    }

    @Override
    public void joinVoiceChannel(Context ctx, VoiceCluster cluster) {
        Log.d(TAG, "joinVoiceChannel," + cluster);

        VoiceContext voiceContext = new VoiceContext();
        voiceContext.context = ctx;
        voiceContext.cluster = cluster;

        this.joinCluster(voiceContext);
    }

    @Override
    public void leaveVoiceChannel(Context ctx) {
        Log.d(TAG, "leaveVoiceChannel2, channel=" + this.channelName);
        // Leaves with no result callback, so the outcome is only logged.
        this.leaveChannel(this.channelName, null);
    }

    @Override
    public void leaveVoiceChannelByArgs(Context ctx, JSONObject argsJson, String cpCallback, FuncCallback sdkCallback) {
        Log.d(TAG, "leaveVoiceChannel, argsJson=" + argsJson + "，channel=" + this.channelName);
        this.leaveChannel(this.channelName, sdkCallback);
    }

    @Override
    public int updateVoiceConfig(Context ctx, MuteConfig config) {
        Log.d(TAG, "updateVoiceConfig, config=" + config);

        if(this.applyMuteConfig(ctx, config)) {
            return 0;
        }

        return -1000;
    }

    @Override
    public void updateVoiceConfigByArgs(Context ctx, JSONObject argsJson, String cpCallback, FuncCallback sdkCallback) {
        Log.d(TAG, "updateVoiceConfig, argsJson=" + argsJson);

        // Only the muteConfig part of the parsed arguments is used.
        VoiceTokenInfo info = JsonUtil2.fromJson(argsJson.toString(), VoiceTokenInfo.class);
        if(this.applyMuteConfig(ctx, info.muteConfig)) {
            this.safeCallResult(sdkCallback, 0, "OK");
        } else {
            this.safeCallResult(sdkCallback, -1000, "updateVoiceConfig error");
        }
    }

    /**
     * channelName and the member list are cleared even when the engine reports failure, so the
     * local state always ends as left. Without an engine the leave counts as a success.
     */
    private void leaveChannel(String channel, FuncCallback sdkCallback) {
        boolean ok = true;
        if(this.rtcEngine != null) {
            ok = this.rtcEngine.leaveChannel() == 0;
        }
        this.channelName = "";

        if(!TextUtils.isEmpty(channel)) {
            this.channelMembers.remove(channel);
        }

        if(ok) {
            Log.d(TAG, "handleLeaveChannel is ok");
            this.safeCallResult(sdkCallback, 0, "OK");
        } else {
            Log.d(TAG, "handleLeaveChannel is not ok");
            this.safeCallResult(sdkCallback, -1000, "leave channel failed: already leave ?");
        }
    }

    /**
     * Reuses the engine when the app id is unchanged, leaving any current channel first. A
     * different app id destroys the engine and a new one is created. A reused engine keeps the
     * handler, with the channel and uid, from when it was created. For example, after app A and
     * channel X, a join for app B and channel Y leaves X, destroys the engine and creates one for
     * B and Y. The audio settings below are set again on every join.
     */
    private void joinRtcChannel(Context ctx, String agoraAppId, String channel, int uid) throws Exception {
        boolean needInit = this.rtcEngine == null;
        if(this.rtcEngine != null) {
            // An empty stored app id counts as unchanged, so the first join on an existing engine
            // never recreates it.
            boolean appIdChanged = !TextUtils.isEmpty(this.appId) && !agoraAppId.equals(this.appId);
            boolean channelChanged = !TextUtils.isEmpty(this.channelName) && !channel.equals(this.channelName);
            if(channelChanged) {
                Log.w(TAG, "join channel but channel-name changed, why? " + this.channelName + " VS " + channel);
            }

            // Leaves with no callback; a failure is only logged.
            this.leaveChannel(this.channelName, null);

            if(appIdChanged) {
                Log.w(TAG, "join channel but agora-app-id changed, recreate engine." + this.appId + " VS " + agoraAppId);
                RtcEngine.destroy();
                needInit = true;
            }
        }

        if(needInit) {
            Log.w(TAG, "needInit; join channel but agora-app-id changed, recreate engine." + this.appId + " VS " + agoraAppId);
            AgoraEventHandler handler = new AgoraEventHandler(channel, uid, this);
            this.rtcEngine = RtcEngine.create(ctx, agoraAppId, handler);
        }

        // channel profile 2, audio profile default with scenario 5
        this.rtcEngine.setChannelProfile(2);
        this.rtcEngine.setAudioProfile(0, 5);
        this.rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        this.rtcEngine.adjustRecordingSignalVolume(120);
        this.adjustPlaybackVolume(135);
        this.rtcEngine.enableAudioVolumeIndication(500, 3, false);
    }

    private void setVolumeStream(Context ctx, int stream) {
        Log.d(TAG, "set volume stream:" + stream);
        // An Activity context binds the hardware volume keys to the stream. Any other context gets
        // adjustSuggestedStreamVolume with ADJUST_SAME and no flags, which leaves every level as
        // it is.
        if(ctx instanceof Activity) {
            ((Activity)ctx).setVolumeControlStream(stream);
        } else {
            AudioManager audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
            if(audioManager != null) {
                audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME, stream, 0);
            }
        }
    }

    /**
     * In the foreground without focus it first requests focus, and if a channel is already joined
     * it resumes audio. Settings are applied only while focus is held. Speakerphone is forced on,
     * playback is 0 when speakerPhoneMuted and 135 otherwise, and the local stream is muted as
     * configured. defaultConfig changes only when both engine calls return 0. Returns false for a
     * null config, no engine, no focus or a failed engine call.
     */
    private boolean applyMuteConfig(Context ctx, MuteConfig config) {
        if(config != null && this.rtcEngine != null) {
            boolean ok = true;
            Log.d(TAG, "set muteConfig:" + config);

            if(!this.inBackground && !this.hasAudioFocus) {
                this.requestAudioFocus(ctx);
                if(this.inChannel && this.hasAudioFocus) {
                    Log.d(TAG, "applyMuteConfig but loss focus when in channel, re");
                    this.resumeVoice(false, "gain audio focus");
                }
            }

            if(this.hasAudioFocus) {
                int speakerphoneResult = this.rtcEngine.setEnableSpeakerphone(true);
                ok = ok && (speakerphoneResult == 0);
                this.adjustPlaybackVolume(config.speakerPhoneMuted? 0 : 135);

                int muteLocalAudioStream = this.rtcEngine.muteLocalAudioStream(config.microphoneMuted);
                ok = ok && (muteLocalAudioStream == 0);

                Log.d(TAG, "set mute config success.");
                if(!ok) {
                    return false;
                }

                this.setVolumeStream(ctx, AudioManager.STREAM_VOICE_CALL);
                this.defaultConfig = config;

                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    private void joinCluster(VoiceContext voiceContext) {
        // Rejects with -1 while already in a channel and with -6 when there is no login token or
        // uid; these errors go only to the listener.
        if(this.inChannel) {
            if(this.eventListener != null) {
                this.eventListener.onChatError(-1, "already join channel.");
            }
            return;
        }

        String token = AccountStats.getInstance().getToken();
        int uid = AccountStats.getInstance().getUidAsInt();
        if(TextUtils.isEmpty(token) || uid == 0) {
            if(this.eventListener != null) {
                this.eventListener.onChatError(-6, "please login first.");
            }
            return;
        }

        Log.d(TAG, "joinCluster=" + voiceContext.cluster + ", uid=" + uid);
        try {
            this.joinRtcChannel(voiceContext.context, voiceContext.cluster.appId, voiceContext.cluster.channel, uid);

            this.resultCallback = voiceContext.sdk;
            this.appId = voiceContext.cluster.appId;
            // channelName is set before joinChannel so that onUserLeft, which drops other
            // channels' events, accepts this join's errors.
            this.channelName = voiceContext.cluster.channel;
            int joinResult = this.rtcEngine.joinChannel(voiceContext.cluster.token, voiceContext.cluster.channel, "", uid);

            Log.d(TAG, "join channel result=" + joinResult);
            if (joinResult != 0) {
                throw new Exception("join channel failed: " + joinResult);
            }

            // The cluster's config is applied without a fallback; if it is null, applyMuteConfig
            // returns false and the engine keeps the join-time settings.
            this.applyMuteConfig(voiceContext.context, voiceContext.cluster.muteConfig);
        } catch (Exception e) {
            Log.e(TAG, "joinChannel failed.", e);
            if(this.eventListener != null) {
                this.eventListener.onChatError(-1000, e.getMessage());
            }
        }
    }

    /**
     * Checks state and login, then sends a token request built from the caller's signed arguments.
     * The join goes on in onTokenReceived when the response arrives. A missing login answers -1000
     * here but -6 on the cluster path.
     */
    private void joinAgoraChannel(VoiceContext voiceContext) {
        if(this.inChannel) {
            this.safeCallResult(voiceContext.sdk, -1, "already join channel.");
            return;
        }

        VoiceTokenInfo tokenInfo = voiceContext.tokenInfo;
        String token = AccountStats.getInstance().getToken();
        int uid = AccountStats.getInstance().getUidAsInt();
        if(TextUtils.isEmpty(token) || uid == 0) {
            this.safeCallResult(voiceContext.sdk, -1000, "please login first.");
            return;
        }

        Log.d(TAG, "joinCluster=" + tokenInfo + ", uid=" + uid);
        AgoraTokenReq tokenReq = new AgoraTokenReq();
        tokenReq.setPkg(this.appInfo != null? this.appInfo.getPkgName() : "");
        tokenReq.setChannelName(tokenInfo.groupId);
        tokenReq.setNonceStr(tokenInfo.nonceStr);
        tokenReq.setSignature(tokenInfo.signature);
        tokenReq.setTimeStamp(tokenInfo.timeStamp);
        tokenReq.setToken(token);

        new AgoraTokenRequest(tokenReq).send((rsp, errCode, errMsg)-> {
            this.onTokenReceived(voiceContext, uid, tokenInfo, rsp, errCode, errMsg);
        });
    }

    private void onTokenReceived(VoiceContext param, int uid, VoiceTokenInfo tokenInfo, AgoraTokenRsp agoraTokenRsp, int reason, String errMsg) {
        Log.d(TAG, "agoraTokenRsp=" + agoraTokenRsp);
        // A null response ends the join with -1000 and the message given by the request.
        if(agoraTokenRsp == null) {
            this.safeCallResult(param.sdk, -1000, errMsg);
            return;
        }

        try {
            this.joinRtcChannel(param.context, agoraTokenRsp.getAgoraAppId(), agoraTokenRsp.getChannelName(), uid);

            this.resultCallback = param.sdk;
            this.appId = agoraTokenRsp.getAgoraAppId();
            this.channelName = agoraTokenRsp.getChannelName();
            int joinResult = this.rtcEngine.joinChannel(agoraTokenRsp.getToken(), agoraTokenRsp.getChannelName(), "", uid);

            Log.d(TAG, "join channel result=" + joinResult);
            if (joinResult != 0) {
                throw new Exception("join channel failed: " + joinResult);
            }

            MuteConfig muteConfig = tokenInfo.muteConfig;
            if(muteConfig == null) {
                muteConfig = this.defaultConfig;
                Log.w(TAG, "joinChannel; cp not input mute config , use default config");
            }
            this.applyMuteConfig(param.context, muteConfig);
        } catch (Exception e) {
            Log.e(TAG, "joinChannel failed.", e);
            this.safeCallResult(param.sdk, -1000, e.getMessage());
        }
    }

    @Override
    public void setVoiceCallback(VoiceEventListener listener) {
        // With no listener set, onVoiceState adjusts the playback volume itself.
        this.eventListener = listener;
    }

    @Override
    public VoiceEventListener getVoiceCallback() {
        return this.eventListener;
    }
}
