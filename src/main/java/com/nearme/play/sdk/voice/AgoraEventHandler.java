package com.nearme.play.sdk.voice;

import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Converts engine callbacks into AgoraVoiceListener calls. The volume logic keeps state between
 * calls: mySpeaking and lastRemoteUids describe the last state that was reported.
 */
public class AgoraEventHandler extends IRtcEngineEventHandler {
    private boolean mySpeaking = false;// 上次通知时自己是否说话
    private boolean speaking = false;// 本次回调自己是否说话
    private int uid;
    private String channelName;
    private AgoraVoiceListener listener;
    private ArrayList<Integer> remoteSpeakers;// 远端音浪列表
    private ArrayList<Integer> lastRemoteUids;// 上次的远端音浪列表


    public AgoraEventHandler(String channelId, int id, AgoraVoiceListener listener) {
        channelName = channelId;
        uid = id;
        this.listener = listener;
        lastRemoteUids = new ArrayList<>();
        remoteSpeakers = new ArrayList<>();
    }

    /**
     * Occurs when the token has expired.
     */
    @Override
    public void onRequestToken() {
        super.onRequestToken();
        Log.d("AgoraVoiceManager", "onRequestToken.");
    }

    /**
     * Occurs when a remote user joins the channel.
     *
     * @param uid     User ID of the user joining the channel.
     * @param elapsed Time elapsed (ms).
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        Log.d("AgoraVoiceManager", "user joined, uid=" + uid);
        if (null != listener) {
            listener.onUserJoined(channelName, uid);
        }
    }

    /**
     * Occurs when a remote user leaves the channel or goes offline.
     *
     * @param uid    ID of the user leaving the channel or going offline.
     * @param reason Reason why the user is offline.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        Log.d("AgoraVoiceManager", "onUserOffline, uid=" + uid + ", reason=" + reason);
        if (null != listener) {
            listener.onVoiceProgress(channelName, uid, reason);
        }
    }

    /**
     * Used after an empty volume report, so the next non-empty report is compared against "no
     * remote speakers".
     */
    private void resetState(){
        remoteSpeakers.clear();
        lastRemoteUids.clear();
    }

    /**
     * 音量提示回调，汇总当前说话的用户并通知
     *
     * @param speakers 各用户音量信息，uid为0表示自己
     * @param total    混音后的总音量
     */
    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int total) {
        if (listener == null) {
            return;
        }

        // An empty or null report means no remote speakers. It sends one list holding only the
        // local user if speaking, and only if remote users were speaking before.
        // Later empty reports send nothing until remote speaking resumes.
        if (speakers == null || speakers.length == 0) {
            if (lastRemoteUids.size() > 0) {
                ArrayList<Integer> users = new ArrayList<>();
                if (mySpeaking) {
                    users.add(uid);
                }
                listener.onVoiceResult(channelName, users);
                resetState();
            }

            return;
        }

        // Per the method doc, uid 0 is the local user. A single-entry report with uid 0 carries
        // only the local volume; remote speakers come from the separate branch below.
        if (speakers.length == 1 && speakers[0].uid == 0) {// 自己说话
            Log.d("AgoraVoiceManager", "myself=" + speakers[0].volume);

            // The threshold is strict: volume 20 counts as silent and 21 as speaking.
            speaking = speakers[0].volume > 20;// 当前是否说话
            if (speaking != mySpeaking) {
                ArrayList<Integer> users = new ArrayList<>();// 当前麦上用户集合
                // 上次远端语音非空，将其加入到语音集合中
                users.addAll(lastRemoteUids);
                // 当前在说话，就把自己添加到集合中
                if (speaking) {
                    users.add(uid);
                }
                listener.onVoiceResult(channelName, users);
            }
            // mySpeaking is updated even when nothing changed, so it always holds the latest local
            // result.
            mySpeaking = speaking;
            return;
        }

        // Remote entries with uid 0, null entries and volume 0 or below are left out. The local
        // state is not reread here.
        remoteSpeakers.clear();
        for (AudioVolumeInfo s : speakers) {
            if (s == null || s.uid == 0) {// 排除自己或者null
                continue;
            }
            Log.d("AgoraVoiceManager", "remote, uid=" + s.uid + ", val=" + s.volume);

            // 忽略小于等于0的音量
            if (s.volume > 0) {
                remoteSpeakers.add(s.uid);
            }
        }

        // 升序排序
        Collections.sort(remoteSpeakers);
        // 比较上次远端发言信息
        if (!remoteSpeakers.equals(lastRemoteUids)) {
            ArrayList<Integer> users = new ArrayList<>(remoteSpeakers);
            // 自己在麦上发言，就把自己添加到语音集合中
            if (mySpeaking) {
                // The own uid goes after the sorted remote ids, so the list is not sorted. For
                // example, remote [3,7] with own uid 5 gives [3,7,5].
                users.add(uid);
            }

            listener.onVoiceResult(channelName, users);
        }
        // 更新本次的语音记录
        lastRemoteUids.clear();
        lastRemoteUids.addAll(remoteSpeakers);
    }

    /**
     * Occurs when a user leaves a channel.
     * 本机用户退出频道后调用
     *
     * @param stats The statistics on the call.
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        Log.d("AgoraVoiceManager", "自己调用leaveChannel.");
        if (null != listener) {
            // Passes the uid given to the constructor, not a value from the engine.
            listener.onUserSpeaking(channelName, uid);
        }
    }

    /**
     * Occurs when an error occurs in the SDK.
     * 非0错误码时通知
     *
     * @param err The error code.
     */
    @Override
    public void onError(int err) {
        Log.d("AgoraVoiceManager", "onError, error=" + err);
        // Error code 0 is only logged and never forwarded.
        if (listener != null && err != 0) {
            listener.onUserLeft(channelName, err);
        }
    }

    /**
     * Occurs when the SDK cannot reconnect to the server.
     */
    @Override
    public void onConnectionLost() {
        Log.d("AgoraVoiceManager", "sdk 10s connection lost whether join the channel");
    }

    /**
     * Occurs when the SDK loses connection with the server.
     */
    @Override
    public void onConnectionInterrupted() {
        Log.d("AgoraVoiceManager", "sdk 4s onConnectionInterrupted after join the channel");
        if (null != listener) {
            listener.onVoiceText(channelName);
        }
    }

    /**
     * Occurs when a user joins a channel.
     * 本机用户成功加入频道后调用
     *
     * @param channel Channel name.
     * @param uid     User ID.
     * @param elapsed Time elapsed (ms).
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.d("AgoraVoiceManager", "自己join chanel success, channel=" + channel + ", uid=" + uid);
        if (null != listener) {
            listener.onUserMuted(channel, uid);
        }

    }

    /**
     * Occurs when a user rejoins the channel after being disconnected.
     *
     * @param channel Channel name.
     * @param uid     User ID.
     * @param elapsed Time elapsed (ms).
     */
    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.d("AgoraVoiceManager", "自己重新join chanel success, channel=" + channel + ", uid=" + uid);
        if (null != listener) {
            listener.onVoiceError(channel, uid);
        }
    }

    /**
     * Reports a warning during SDK runtime.
     * 警告回调
     *
     * @param warn Warning code.
     */
    @Override
    public void onWarning(int warn) {
        Log.d("AgoraVoiceManager", "onWarning " + warn);
    }

    /**
     * Occurs when the remote audio state changes.
     *
     * @param uid     ID of the user whose audio state changes.
     * @param state   State of the remote audio.
     * @param reason  Reason for the state change: 3 本地静音, 5 远端禁麦, 6 远端开麦.
     * @param elapsed Time elapsed (ms).
     */
    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        Log.w("AgoraVoiceManager", "remote-uid:" + uid + ", audio-state: " + state + ", reason:" + reason);
        // The reason values follow the method doc: 6 and 5 toggle the remote user's voice on and
        // off, 3 is only logged, and all others are ignored.
        switch (reason) {
            case 6: {
                Log.w("AgoraVoiceManager", "远端开麦, uid=" + uid);
                if (null != listener) {
                    listener.onVoiceToggle(uid, true);
                }
                break;
            }
            case 5: {
                Log.w("AgoraVoiceManager", "远端用户禁麦, uid=" + uid);
                if (null != listener) {
                    listener.onVoiceToggle(uid, false);
                }
                break;
            }
            case 3:
                Log.w("AgoraVoiceManager", "本地用户静音");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {

    }

    /**
     * Occurs when the local audio state changes.
     *
     * @param state State of the local audio.
     * @param error Error code of the above state.
     */
    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        Log.w("AgoraVoiceManager", "my-audio-state: " + state + ", error=" + error);

    }

    /**
     * 远端用户禁麦
     * 相应远端用户执行 mute 或 unmute 时，本地用户会收到此回调
     *
     * @param uid   ID of the remote user.
     * @param muted true-mute, false-unmute
     */
    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        Log.w("AgoraVoiceManager", "onUserMuteAudio, uid=" + uid + ", muted:" + muted);
    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    /**
     * RtcStats回调
     *
     * @param stats
     */
    @Override
    public void onRtcStats(RtcStats stats) {

    }

    /**
     * 麦克风启用状态变化
     *
     * @param enabled true：麦克风已启用。
     *          false：麦克风已禁用
     */
    @Override
    public void onMicrophoneEnabled(boolean enabled) {
        Log.d("AgoraVoiceManager", "my microphone state: " + (enabled ? "enable" : "disable"));
    }

    /**
     * 最活跃远端用户
     *
     * @param uid
     */
    @Override
    public void onActiveSpeaker(int uid) {
        Log.d("AgoraVoiceManager", "最活跃远端用户: " + uid);
    }

    /**
     * 声音路由改变
     *
     * @param routing
     */
    @Override
    public void onAudioRouteChanged(int routing) {
        Log.d("AgoraVoiceManager", "onAudioRouteChanged: " + routing);
        if (listener != null) {
            // The routing code is passed through unchanged.
            listener.onVoiceState(routing);
        }
    }
}
