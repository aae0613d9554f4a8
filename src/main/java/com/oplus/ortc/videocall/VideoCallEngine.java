package com.oplus.ortc.videocall;

import app.instant.VideoCallEngineImpl;

import android.content.Context;

import com.oplus.ortc.EglBase;
import com.oplus.ortc.VideoSink;
import com.oplus.ortc.audio.OrtcAudioSource;
import com.oplus.ortc.engine.def.AuthInfo;
import com.oplus.ortc.engine.def.RoomConnectState;
import com.oplus.ortc.ext.magicfilter.MagicFilterType;

import org.json.JSONObject;

/**
 * Abstract call API; callers obtain an instance only through create.
 */
public abstract class VideoCallEngine {

    /**
     * Returns a new VideoCallEngineImpl on every call; instances are never shared between calls.
     */
    public static VideoCallEngine create(Context context,
                                         VideoCallParameters parameters,
                                         VideoCallListener listener) {
        return new VideoCallEngineImpl(context, parameters, listener);
    }

    // enter room
    public abstract boolean enterRoom(AuthInfo config, String path);

    // virtual capture
    public abstract void setExternalAudioSource(OrtcAudioSource source);

    // leave room
    public abstract void leaveRoom();

    // message channel
    public abstract void sendMessage(String userId, String message);

    // media stream pause and resume, video type stream
    public abstract void pauseStream(String userId);
    public abstract void resumeStream(String userId);

    // audio capture enable disable
    public abstract boolean setMicEnable(boolean enable);

    // audio play enable disable, audio type stream
    public abstract void muteLocalAudioPlay(String userId, boolean isMute);

    // adjust input and play back audio volume
    public abstract boolean adjustLocalRecordVolume(int volume);
    public abstract void setAudioStreamVolume(String userId, double volume);

    // set audio streamer, system or stream
    public abstract void setAudioStreamType(int streamType);

    // switch front and rear camera
    public abstract boolean switchCamera();
    // local render with mirror
    public abstract void setLocalPreviewMirror(boolean enable);
    // set remote and local render
    public abstract int initVideoRender(VideoSink renderer);
    /**
     * Overload of initVideoRender that also takes an array of viewer ids.
     */
    public abstract int initVideoRender(VideoSink renderer, int[] viewerIds);
    public abstract boolean setLocalVideoRenderer(VideoSink renderer);
    public abstract boolean setRemoteVideoRenderer(String remoteUserId, VideoSink renderer);

    /**
     * The EGL context the engine exposes to callers.
     */
    public abstract EglBase.Context getSharedEglContext();
    // get connection status
    public abstract RoomConnectState getConnectionState();
    // get user count
    public abstract int getUserCount();
    // report
    public abstract void sendAppStatReport(String reportName, JSONObject dataJsonObj);
    public abstract int getSdkVersionCode();

    // magic filter type
    public abstract void setMagicFilterType(MagicFilterType filterType);

    /**
     * Returns an int status, as does stopPreview.
     */
    public abstract int startPreview();
    public abstract int stopPreview();

    /**
     * Ends the engine's lifetime.
     */
    public abstract void destroy();
}
