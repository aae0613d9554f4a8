package com.oplus.ortc.engine;

import android.content.Context;

import com.oplus.ortc.EglBase;
import com.oplus.ortc.VideoProcessor;
import com.oplus.ortc.VideoSink;
import com.oplus.ortc.audio.OrtcAudioSource;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.engine.def.RoomStateChangeReason;
import com.oplus.ortc.engine.def.UserInfo;
import com.oplus.ortc.engine.video.OrtcVideoSource;
import com.oplus.ortc.videocall.VideoCallParameters;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the RTC engine (com.oplus.ortc), which is not rebuilt. No RTC server is reachable,
 * so entering a room goes from CONNECTING to DISCONNECTED (SERVER_UNREACHABLE); media calls have no
 * room to act on and do nothing; the user list holds only the local user.
 */
public class OrtcEngine {

    private final OrtcListener listener;
    private final UserInfo selfUser;
    private RoomConnectState state = RoomConnectState.NEW;

    private OrtcEngine(VideoCallParameters params, OrtcListener listener) {
        this.listener = listener;
        this.selfUser = params.getSelfUserInfo();
        if (selfUser != null) {
            selfUser.mIsMySelf = true;
        }
    }

    public static OrtcEngine create(Context context, VideoCallParameters params, OrtcListener listener) {
        return new OrtcEngine(params, listener);
    }

    public void joinRoom(AuthInfo authInfo, String roomId) {
        setState(RoomConnectState.CONNECTING, RoomStateChangeReason.SERVER_UNREACHABLE);
        setState(RoomConnectState.DISCONNECTED, RoomStateChangeReason.SERVER_UNREACHABLE);
    }

    public void leaveRoom() {
        if (state != RoomConnectState.DISCONNECTED && state != RoomConnectState.NEW) {
            setState(RoomConnectState.DISCONNECTED, RoomStateChangeReason.LEAVE_ROOM);
        }
    }

    private void setState(RoomConnectState newState, RoomStateChangeReason reason) {
        state = newState;
        listener.onRoomConnectStateChanged(newState, reason);
    }

    public RoomConnectState getConnectionState() {
        return state;
    }

    public List<UserInfo> getUserList() {
        List<UserInfo> users = new ArrayList<>();
        if (selfUser != null) {
            users.add(selfUser);
        }
        return users;
    }

    public int getUserCount() {
        return getUserList().size();
    }

    public EglBase.Context getSharedEglContext() {
        return null;
    }

    public int initVideoRender(VideoSink renderer) {
        return 0;
    }

    public int initVideoRender(VideoSink renderer, int[] viewerIds) {
        return 0;
    }

    public void setLocalVideoRenderer(OrtcVideoSource.Type type, VideoSink renderer) {
    }

    public void setRemoteVideoRenderer(String streamId, VideoSink renderer) {
    }

    public void openVideoSource(OrtcVideoSource.Type type) {
    }

    public void closeVideoSource(OrtcVideoSource.Type type) {
    }

    public void sendLocalVideoStream(OrtcVideoSource.Type type, boolean send) {
    }

    public void setMirror(OrtcVideoSource.Type type, boolean mirror) {
    }

    public void setVideoProcessor(OrtcVideoSource.Type type, VideoProcessor processor) {
    }

    public void switchCamera() {
    }

    /**
     * False: there is no stream to pause.
     */
    public boolean pauseStream(String streamId) {
        return false;
    }

    public boolean resumeStream(String streamId) {
        return false;
    }

    public void receiveRemoteStream(String streamId, boolean receive) {
    }

    public void receiveRemoteStream(String streamId, boolean receive, boolean muted) {
    }

    public void setMicEnable(boolean enable) {
    }

    public void adjustRecordVolume(int volume) {
    }

    public void setExternalAudioSource(OrtcAudioSource source) {
    }

    public void setAudioStreamVolume(String streamId, double volume) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void sendMessage(String userId, String message) {
    }

    public void sendCustomBroadcast(String userList, String message) {
    }

    public void sendAppStatReport(String reportName, JSONObject data) {
    }

    public void destroy() {
        leaveRoom();
    }
}
