package com.oplus.ortc;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: what video frames are rendered to.
 */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
