/*
 * Declares the narrower set of events a VideoCallEngine passes to its user: room state, users,
 * remote streams, errors, speakers, stats, network quality, the camera stopping and room text.
 */
package com.oplus.ortc.videocall;

import com.oplus.ortc.engine.def.ChatMessage;
import com.oplus.ortc.engine.def.ErrorInfo;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.StreamInfo;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.report.data.MediaStatusReport;

/**
 * What a {@link VideoCallEngine} reports to its user.
 */
public interface VideoCallListener {

    void onRoomConnectStateChanged(RoomConnectState state, RoomStateChangeReason reason);

    void onUserJoined(UserInfo userInfo);

    void onUserLeaved(UserInfo userInfo);

    /**
     * Carries no stream tag, unlike OrtcListener.onRemoteStreamOpened.
     */
    void onRemoteStreamOpened(UserInfo user, String streamId, StreamInfo.StreamType streamType);

    /**
     * Takes userId before streamId, the reverse of OrtcListener.onRemoteStreamClosed, so
     * forwarding code must swap the two strings.
     */
    void onRemoteStreamClosed(String userId, String streamId, StreamInfo.StreamType streamType);

    void onError(ErrorInfo error);

    void onSpeakerStatusReceived(String speakers);

    void onStatsReport(MediaStatusReport report);

    void onPoorNetwork();

    void onCameraStopped();

    void onRoomTextMsgReceived(ChatMessage message);

    void onActiveSpeakerChanged(String userId);
}
