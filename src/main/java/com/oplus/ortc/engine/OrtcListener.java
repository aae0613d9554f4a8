/*
 * Declares the callbacks the RTC engine uses to report to its user: room connection changes, users
 * and remote streams coming and going, messages, errors, audio and network events, and statistics.
 * Every method is abstract, so an implementation must define all of them. Several audio callbacks
 * return int rather than void. RtcStats is a nested class with no fields.
 */
package com.oplus.ortc.engine;

import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.MediaConnectState;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.RoomStorageMessage;
import com.oplus.ortc.engine.def.StreamInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;
import com.oplus.ortc.engine.video.OrtcVideoSource;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: what the engine reports.
 */
public interface OrtcListener {

    /**
     * Call statistics.
     */
    class RtcStats {
    }

    void onRoomConnectStateChanged(RoomConnectState state, RoomStateChangeReason reason);

    void onStatsReport(MediaStatusReport report);

    void onPoorNetwork();

    /**
     * Takes the UserInfo and a stream tag, while onRemoteStreamClosed passes only ids, with
     * streamId before userId.
     */
    void onRemoteStreamOpened(UserInfo user, String streamId, StreamInfo.StreamType streamType, String streamTag);

    void onRemoteStreamClosed(String streamId, String userId, StreamInfo.StreamType streamType);

    void onUserJoined(UserInfo userInfo);

    void onUserLeaved(UserInfo userInfo);

    void onRoomTextMsgReceived(ChatMessage msg);

    void onError(ErrorInfo error);

    void onActiveSpeakerChanged(String userId);

    void onRoomCustomBroadcastReceived(String message);

    void onOpenedStreamInfo(StreamInfo streamInfo);

    void onClosedStreamInfo(String streamId);

    void onCapturerStopped(OrtcVideoSource.Type videoSourceType);

    int onActiveSpeaker(int speakerVolume);

    /**
     * Overloads the byte-array-only onAudioDataRecorded below, so an implementation defines both.
     */
    int onAudioDataRecorded(byte[] audioData, int sampleCount);

    void onAudioDataRecorded(byte[] data);

    int onAudioEffectFinished();

    int onAudioMixingStateChanged();

    int onAudioPublishStateChanged();

    int onAudioSubscribeStateChanged();

    int onAudioVolumeIndication();

    void onCameraSwitchDone(boolean currentFrontCamera);

    int onFirstLocalAudioFramePublished(int elapsed);

    /**
     * The RtcStats passed here and to onRtcStats carries no fields.
     */
    void onLeaveRoom(String peerId, RtcStats stats);

    int onLocalAudioStateChanged();

    int onLocalAudioStats();

    void onMediaConnectStateChanged(MediaConnectState state);

    /**
     * Downlink quality arrives as a String, while the transmit and receive qualities are ints.
     */
    void onNetworkQuality(String peerId, String downlinkNetworkQuality, int txQuality, int rxQuality);

    void onNetworkTypeChanged(String status);

    /**
     * peerId is an int here, unlike the String peerId of onLeaveRoom, onNetworkQuality, onRtcStats
     * and onStreamMessage.
     */
    int onRemoteAudioStateChanged(int peerId, int state, int reason, int elapsed);

    int onRemoteAudioStats();

    void onRoomCustomMsgReceived(UserInfo fromUserInfo, String customTag, String customMsg);

    void onRoomStorageDataReceived(RoomStorageMessage message);

    void onRtcStats(String peerId, RtcStats stats);

    void onStreamMessage(String peerId, String userId, String streamId, byte[] message);

    void onUserInfoChanged(UserInfo user);

    void onWhiteBoardOpen(boolean isOpen);
}
