package com.oplus.ortc;

import android.graphics.Matrix;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: a video frame: a buffer, its rotation in degrees and its time.
 */
public class VideoFrame {

    public interface Buffer {
        int getWidth();

        int getHeight();

        /**
         * The region (cropX, cropY, cropWidth, cropHeight) scaled to scaleWidth x scaleHeight.
         */
        Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);

        void retain();

        void release();
    }

    public interface I420Buffer extends Buffer {
    }

    public interface TextureBuffer extends Buffer {
        enum Type {
            OES, RGB
        }

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }
}
