/*
 * Callback contract for voice events: status and toggle results, per-user join, leave, speaking
 * and mute events keyed by channel and uid, errors, and recognized text delivered with fragments
 * or progress positions.
 */
package com.nearme.play.sdk.voice;

import java.util.ArrayList;

public interface AgoraVoiceListener {
    void onVoiceStatus(int status, String channelId, boolean open);

    void onVoiceToggle(int code, boolean open);

    void onVoiceState(int code);

    void onUserJoined(String channelId, int uid);

    void onUserLeft(String channelId, int uid);

    void onUserSpeaking(String channelId, int uid);

    void onUserMuted(String channelId, int uid);

    void onVoiceError(String channelId, int err);

    void onVoiceResult(String text, ArrayList<Integer> fragments);

    void onVoiceProgress(String text, int beginPos, int endPos);

    void onVoiceText(String text);
}
