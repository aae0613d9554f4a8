package com.oplus.ortc;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: a stage between the camera and the encoder.
 */
public interface VideoProcessor {

    /**
     * How a captured frame is to be cropped and scaled, or dropped.
     */
    class FrameAdaptationParameters {
        public int cropX;
        public int cropY;
        public int cropWidth;
        public int cropHeight;
        public int scaleWidth;
        public int scaleHeight;
        public long timestampNs;
        public boolean drop;
    }

    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);

    void onFrameCaptured(VideoFrame frame, FrameAdaptationParameters parameters);

    void setSink(VideoSink sink);
}
