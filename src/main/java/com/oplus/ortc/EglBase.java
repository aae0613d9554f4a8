package com.oplus.ortc;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the EGL context of the video pipeline.
 */
public interface EglBase {

    /**
     * A config with a pixel-buffer surface.
     */
    int[] CONFIG_PIXEL_BUFFER = {};

    /**
     * An EGL context frames can be shared through.
     */
    interface Context {
    }

    static EglBase14 createEgl14(EglBase14.Context sharedContext, int[] configAttributes) {
        return new EglBase14(sharedContext);
    }
}
