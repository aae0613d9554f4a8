/*
 * Declares the voice-chat operations that one engine must offer: setup with game info and a
 * service callback, joining and leaving a channel, changing mute settings, and setting playback
 * volume. Join, leave and config update each come in two forms. One form takes the game's JSON
 * args and a channel id and answers through a FuncCallback. The other takes typed values directly.
 * Voice events go to the listener set through setVoiceCallback.
 */
package com.nearme.play.sdk.voice;

import android.content.Context;

import app.instant.MuteConfig;
import app.instant.StatsStore;
import app.instant.VoiceCluster;

import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.ServiceCallback;

import org.json.JSONObject;

/**
 * 一种语音引擎（声网或 OVoice）。VoiceManagerProxy 按配置选一个，所有语音调用都转给它。
 */
public interface VoiceEngine {

    void init(StatsStore.GameInfo gameInfo, ServiceCallback callback);

    EVoiceEngine getEngineType();

    void setVoiceCallback(VoiceEventListener listener);

    VoiceEventListener getVoiceCallback();

    /**
     * 按游戏传来的 json 参数加入语音频道，结果回调给 callback。
     */
    void joinVoiceChannelByArgs(Context context, JSONObject argsJson, String channelId, FuncCallback callback);

    void joinVoiceChannel(Context context, VoiceCluster voiceCluster);

    void leaveVoiceChannelByArgs(Context context, JSONObject argsJson, String channelId, FuncCallback callback);

    void leaveVoiceChannel(Context context);

    void updateVoiceConfigByArgs(Context context, JSONObject argsJson, String channelId, FuncCallback callback);

    /**
     * 返回 0 表示已生效
     */
    int updateVoiceConfig(Context context, MuteConfig config);

    void adjustPlaybackVolume(int volume);
}
