package com.oplus.ortc.engine.def;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the engine's video settings.
 */
public class OrtcParams {
    public enum VideoCodec {
        VP8, VP9, H264_BASE_LINE, H264_HIGH_PROFILE
    }

    public enum VideoCodecMode {
        NORMAL, SIMULCAST, SVC
    }
}
