/*
 * Callbacks through which a voice engine reports chat status, microphone changes, member and
 * speaker uid lists, errors and leaving.
 */
package com.nearme.play.sdk.voice;

import java.util.ArrayList;

/**
 * 语音服务事件声明
 *
 */
public interface VoiceEventListener {
    void onChatStatusChanged(int code, String description);
    void onMicrophoneStateChanged(int uid, boolean enable);
    void onMembersChanged(ArrayList<Integer> uidList);
    void onChatError(int code, String error);
    void onChatSpeakersChanged(ArrayList<Integer> uidList);
    void onChatLeft(int code, String description);
}
