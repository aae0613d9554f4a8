/*
 * Holds the settings of a call, filled in through setters before the call starts. Several fields
 * can only be set, and others only read, through the methods shown.
 */
package com.oplus.ortc.videocall;

import com.oplus.ortc.engine.def.OrtcParams;
import com.oplus.ortc.engine.def.UserInfo;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the settings of a call.
 */
public class VideoCallParameters {
    private String serverHostName;
    private UserInfo selfUserInfo;
    /**
     * Camera and microphone flags stay false until their setters are called.
     */
    private boolean enableCam;
    private boolean enableMic;
    /**
     * H264_BASE_LINE unless setPreferVideoEncoder picks another codec.
     */
    private OrtcParams.VideoCodec preferVideoEncoder = OrtcParams.VideoCodec.H264_BASE_LINE;
    /**
     * Zero until set; the setter's name gives the unit as milliseconds.
     */
    private long minSpeakerNotifyIntervalInMs;
    private boolean autoPauseRemoteAudio;
    /**
     * The video size defaults to 640 by 480, the values getVideoWidth and getVideoHeight return.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;

    public void setServerHostName(String serverHostName) {
        this.serverHostName = serverHostName;
    }

    public void setSelfUserInfo(UserInfo selfUserInfo) {
        this.selfUserInfo = selfUserInfo;
    }

    public UserInfo getSelfUserInfo() {
        return selfUserInfo;
    }

    public void setEnableCamFlag(boolean enable) {
        enableCam = enable;
    }

    public void setEnableMicFlag(boolean enable) {
        enableMic = enable;
    }

    public void setPreferVideoEncoder(OrtcParams.VideoCodec codec) {
        preferVideoEncoder = codec;
    }

    public void setMinSpeakerNotifyIntervalInMs(long interval) {
        minSpeakerNotifyIntervalInMs = interval;
    }

    public boolean getAutoPauseRemoteAudioEnabled() {
        return autoPauseRemoteAudio;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
