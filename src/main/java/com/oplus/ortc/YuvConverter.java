package com.oplus.ortc;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: turns texture frames into I420 frames; nothing is converted without the SDK.
 */
public class YuvConverter {

    public void release() {
    }
}
