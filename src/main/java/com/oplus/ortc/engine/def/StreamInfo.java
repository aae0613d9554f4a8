package com.oplus.ortc.engine.def;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: a media stream of a user.
 */
public class StreamInfo {
    public enum StreamType {
        AUDIO, VIDEO
    }

    public String mStreamId;
    public String mUserId;
    public StreamType mType;
    public UserInfo mProducerUser;
}
