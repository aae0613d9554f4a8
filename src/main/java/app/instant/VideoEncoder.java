/*
 * Encodes frames drawn onto an input Surface to H.264 and writes them into a container file
 * through MediaMuxer. The constructor configures and starts the codec; a renderer draws into
 * getInputSurface and calls drainEncoder(false) to move ready output into the muxer, then
 * drainEncoder(true) once at the end, then release. The muxer track is added and started when the
 * codec reports its output format, which must happen before any sample is written. Sample
 * timestamps come from wall time since recording started minus paused time, kept from going
 * backward.
 */
package app.instant;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.elrarix.lib.ElrarixScreenRecoderManager;

public class VideoEncoder {
    private MediaCodec encoder;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private int trackIndex;
    private boolean muxerStarted;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Timestamp of the last written sample, used to keep later timestamps from decreasing.
     */
    private long lastPresentationTimeUs;

    /**
     * bitRate is in kilobits per second: 4000 becomes 4,000,000. mIFI is the key frame interval in
     * seconds.
     */
    public VideoEncoder(int width, int height, int fps, int bitRate, int mIFI, String outputPath) throws IOException {
        bufferInfo = new MediaCodec.BufferInfo();
        String mimeType = "video/avc";
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger("bitrate", bitRate * 1000);
        format.setInteger("frame-rate", fps);
        format.setInteger("i-frame-interval", mIFI);
        encoder = MediaCodec.createEncoderByType("video/avc");
        encoder.configure(format, (Surface)null, (MediaCrypto)null, 1);
        // The input surface must be created after configure and before start, as MediaCodec
        // requires.
        inputSurface = encoder.createInputSurface();
        encoder.start();
        muxer = new MediaMuxer(outputPath, 0);
        // Stays -1 until the output format arrives in drainEncoder.
        trackIndex = -1;
        muxerStarted = false;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Each part has its own try block, so a failing encoder stop still lets the muxer be released.
     * The muxer is stopped only if started, since stopping an unstarted muxer throws; the finally
     * block releases it either way.
     */
    public void release() {
        try {
            if (encoder != null) {
                Log.d("VideoEncoderCore", "releasing encoder objects");
                encoder.stop();
                encoder.release();
                encoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } finally {
                    muxer.release();
                    muxer = null;
                    muxerStarted = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Without endOfStream it writes all ready output and returns at the first 10 ms wait with
     * nothing; with endOfStream it keeps waiting until the end-of-stream buffer comes out. Does
     * nothing once release has nulled the encoder or muxer.
     */
    public void drainEncoder(boolean endOfStream) {
        if (encoder != null && muxer != null) {
            if (endOfStream) {
                Log.d("VideoEncoderCore", "sending EOS to encoder");
                encoder.signalEndOfInputStream();
            }

            ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();

            while (true) {
                int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, 10000L);
                ByteBuffer encodedData;
                if (encoderStatus == -1) {
                    if (!endOfStream) {
                        break;
                    }

                    Log.d("VideoEncoderCore", "no output available, spinning to await EOS");
                } else if (encoderStatus == -3) {
                    // The output buffer array was replaced, so the cached one is refetched before
                    // indexing into it.
                    encoderOutputBuffers = encoder.getOutputBuffers();
                } else if (encoderStatus == -2) {
                    // A second format change would need a second track on a running muxer, so it
                    // is treated as an error.
                    if (muxerStarted) {
                        throw new RuntimeException("format changed twice");
                    }

                    MediaFormat newFormat = encoder.getOutputFormat();
                    Log.d("VideoEncoderCore", "encoder output format changed: " + newFormat);
                    trackIndex = muxer.addTrack(newFormat);
                    muxer.start();
                    muxerStarted = true;
                } else if (encoderStatus < 0) {
                    Log.w("VideoEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                } else {
                    encodedData = encoderOutputBuffers[encoderStatus];
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                    }

                    // Codec configuration data is dropped here because the muxer already takes it
                    // from the output format added as the track.
                    if ((bufferInfo.flags & 2) != 0) {
                        Log.d("VideoEncoderCore", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        bufferInfo.size = 0;
                    }

                    if (bufferInfo.size != 0) {
                        if (!muxerStarted) {
                            throw new RuntimeException("muxer hasn't started");
                        }

                        ((Buffer) encodedData).position(bufferInfo.offset);
                        ((Buffer) encodedData).limit(bufferInfo.offset + bufferInfo.size);
                        // The codec's own timestamp is replaced with wall-clock time.
                        bufferInfo.presentationTimeUs = this.computePresentationTimeUs();
                        muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                        lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                    }

                    // Returned with false because the output goes to the muxer, not to a display
                    // surface.
                    encoder.releaseOutputBuffer(encoderStatus, false);
                    // 收到流结束标志
                    if ((bufferInfo.flags & 4) != 0) {
                        if (!endOfStream) {
                            Log.w("VideoEncoderCore", "reached end of stream unexpectedly");
                        }
                        break;
                    }
                }
            }
        }
    }


    /**
     * Example: 5,000,000,000 ns since start with 1,000,000,000 ns paused gives 4,000,000 µs. A
     * result below the last written value is raised to it, so timestamps never decrease but may
     * repeat.
     */
    public long computePresentationTimeUs() {
        long timestamp = System.nanoTime() - ElrarixScreenRecoderManager.startTimeStamp;
        timestamp -= ElrarixScreenRecoderManager.pauseTime;
        long res = timestamp / 1000L;
        if (res < lastPresentationTimeUs) {
            res = lastPresentationTimeUs;
        }
        return res;
    }
}
