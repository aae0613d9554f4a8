package com.oplus.ortc.engine.video;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: where local video comes from.
 */
public class OrtcVideoSource {
    public enum Type {
        CAMERA, SCREEN, EXTERNAL
    }
}
