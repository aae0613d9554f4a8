/*
 * Mutable settings for a real-time media session, read and written through public fields. Numeric
 * video values default to 0, switches mostly to off, and the layer counts to 1.
 */
package app.media.config;

import com.oplus.ortc.engine.def.OrtcParams;

public class RtcConfig {
    public String serverUrl = null;
    public String token = null;
    public CodecType codec = CodecType.NONE;

    public boolean autoSubscribe = true;
    public boolean enableStats = false;

    public int width = 0;
    public int height = 0;
    public int fps = 0;
    public int bitrate = 0;
    public int keyFrameInterval = 0;
    public boolean enableAudio = false;
    public boolean enableVideo = false;

    public OrtcParams.VideoCodecMode codecMode = OrtcParams.VideoCodecMode.NORMAL;
    public int spatialLayers = 1;
    public int temporalLayers = 1;

    public enum CodecType {
        NONE,
        VP8,
        VP9,
        H264_BASE_LINE,
        H264_HIGH_PROFILE,
        MULTIPLEX
    }

    /**
     * Maps the engine's codec enum onto CodecType. Only VP8, VP9 and the two H264 values have
     * cases; any other value yields NONE, so MULTIPLEX is never returned. A null argument throws
     * NullPointerException from the switch.
     */
    public static CodecType toCodecType(OrtcParams.VideoCodec codec) {
        switch (codec){
            case VP8:        return CodecType.VP8;
            case VP9:        return CodecType.VP9;
            case H264_BASE_LINE: return CodecType.H264_BASE_LINE;
            case H264_HIGH_PROFILE:      return CodecType.H264_HIGH_PROFILE;
        }
        return CodecType.NONE;
    }
}
