/*
 * Encodes raw PCM chunks supplied by other threads into AAC and writes each encoded frame to a
 * file with a 7-byte ADTS header in front. The constructor configures and starts a MediaCodec
 * encoder from the shared RecordConfig, and producers hand data in through enqueue, which holds a
 * bounded queue. run opens the file and calls drainEncoder until a stop is requested and the queue
 * is empty. It then submits an end-of-stream input and keeps draining until the codec reports end
 * of stream. releaseEncoder then fires the finish callback and closes the codec and the stream;
 * setStopListener is both how the callback is registered and how recording is ended.
 */
package app.instant;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.nearme.instant.game.recorder.RecordCallbacks;
import com.nearme.instant.game.recorder.RecordConfig;
import com.nearme.instant.game.recorder.RecordConfigProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Pcm aac encode thread
 */
public class AacEncodeThread extends Thread{
    private final static String TAG="afx";
    private File outputFile;
    private MediaCodec encoder;
    private MediaCodec.BufferInfo bufferInfo;
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private FileOutputStream outputStream;
    /**
     * Set only by setStopListener; once true, run stops waiting for more data as soon as the queue
     * is empty.
     */
    private boolean stopRequested = false;
    private RecordCallbacks.RecordFinishCallback stopListener;
    /**
     * Holds at most 50 chunks, so enqueue blocks the producer whenever the encoder falls behind by
     * that many chunks.
     */
    private ArrayBlockingQueue<PcmBuffer> pcmQueue;
    private RecordCallbacks.ErrorListener errorListener;

    /**
     * One PCM chunk: a private copy of the caller's bytes plus the count of valid leading bytes.
     */
    public static class PcmBuffer{
        private byte[] data;
        private int size;

        public PcmBuffer(byte[] bytes, int size) {
            // Copying lets the caller reuse its array right after enqueue without changing data
            // already queued.
            this.data = bytes.clone();
            this.size = size;
        }

        int getSize() {
            return size;
        }
    }

    public AacEncodeThread(File outputFile, RecordCallbacks.ErrorListener listener) throws IOException
    {
        this.outputFile = outputFile;
        pcmQueue = new ArrayBlockingQueue<>(50);
        this.errorListener = listener;
        configureEncoder();
    }

    private void configureEncoder() throws IOException {
        RecordConfig c = RecordConfigProvider.getConfig();
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                c.getSampleRate(), c.getChannelCount());
        format.setInteger(MediaFormat.KEY_BIT_RATE, c.getEncodeBitRate());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // Each chunk is copied whole into one codec input buffer, so a chunk must fit that buffer;
        // this asks for 102400 bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 100);

        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        // These arrays are indexed by the buffer indices that dequeueInputBuffer and
        // dequeueOutputBuffer return in drainEncoder.
        inputBuffers = encoder.getInputBuffers();
        outputBuffers = encoder.getOutputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * Null chunks are ignored. put blocks while 50 chunks are queued, and if the wait is
     * interrupted the chunk is dropped and only logged.
     */
    public void enqueue(PcmBuffer p) {
        if (p != null) {
            try {
                Log.d(TAG, "put _queue size:" + pcmQueue.size());
                pcmQueue.put(p);
            }catch (InterruptedException e) {
                Log.e(TAG, "_queue put error");
            }
        }
    }

    /**
     * Registering the callback also requests the stop, so run finishes the queued data, flushes
     * the encoder and then calls the callback from releaseEncoder.
     */
    public void setStopListener(RecordCallbacks.RecordFinishCallback recordFinishCallback)
    {
        stopListener = recordFinishCallback;
        stopRequested = true;
    }

    /**
     * Returns null at once when the queue is empty instead of blocking, so the caller can still
     * collect encoder output. take follows the emptiness check and is reached only from this
     * encode thread.
     */
    private PcmBuffer pollPcm() {
        try{
            if(!pcmQueue.isEmpty()){
                return pcmQueue.take();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One encode step feeds at most one chunk, waiting without limit for a free input buffer, then
     * writes every output buffer that appears within 10 ms waits. With no data and no stop
     * requested it returns at once, so run keeps polling. After a stop it skips input and only
     * drains output, which the end-of-stream loop in run depends on.
     */
    private void drainEncoder() throws IOException
    {
        PcmBuffer pcmBuffer = pollPcm();
        if (pcmBuffer == null && !stopRequested) {
            return;
        }
        // -1 marks "no input this step", so the feed block below is skipped when there is no
        // chunk.
        int index = pcmBuffer == null ? -1 : encoder.dequeueInputBuffer(-1);
        if (index >= 0) {
            ByteBuffer buf = inputBuffers[index];
            buf.clear();
            buf.limit(pcmBuffer.getSize());
            buf.put(pcmBuffer.data, 0, pcmBuffer.getSize());
            // Each chunk is queued with presentation time 0 and no flags.
            encoder.queueInputBuffer(index, 0, pcmBuffer.getSize(), 0, 0);
        }
        // Waits up to 10000 µs; any negative result, such as try-again-later, ends the write loop
        // for this step.
        index = encoder.dequeueOutputBuffer(bufferInfo, 10000);
        while (index>=0) {
            int outbufSize = bufferInfo.size;
            // 7 extra bytes for the ADTS header
            int outPacketSize = outbufSize + 7;
            ByteBuffer outputBuffer =  outputBuffers[index];
            outputBuffer.position(bufferInfo.offset);
            // Restricts the buffer to the valid encoded bytes so that the get below reads exactly
            // outbufSize bytes.
            outputBuffer.limit(bufferInfo.offset + outbufSize);

            byte[] outData = new byte[outPacketSize];
            int sampleRate = RecordConfigProvider.getConfig().getSampleRate();
            int sampleRateType = AdtsUtils.getSampleRateIndex(sampleRate);
            // Fills the first 7 bytes with the header, using the configured sample rate's index
            // and the full packet length including the header.
            AdtsUtils.addAdtsHeader(sampleRateType, outData, outPacketSize);

            // Encoded bytes go after the header, at offsets 7 to outPacketSize - 1.
            outputBuffer.get(outData, 7, outbufSize);
            outputBuffer.position(bufferInfo.offset);

            // Outputs with no payload, such as a bare end-of-stream buffer, write nothing but are
            // still released below.
            if (outbufSize > 0) outputStream.write(outData, 0, outData.length);
            Log.d(TAG, "write " + outData.length);
            encoder.releaseOutputBuffer(index, false);
            index = encoder.dequeueOutputBuffer(bufferInfo, 10000);
        }
    }

    /**
     * The finish callback runs before the codec is stopped. The finally block closes the file even
     * if stop or release throws.
     */
    private void releaseEncoder() throws IOException
    {
        if (stopListener != null) {
            stopListener.onFinish();
        }
        try {
            if (encoder != null){
                encoder.stop();
                encoder.release();
                encoder = null;
            }
        } finally {
            if (stopListener != null) {
                stopListener = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        }
        Log.w(TAG, "aac record finished");
    }

    @Override
    public void run()
    {
        boolean recordFailed = false;
        try {
            outputStream = new FileOutputStream(this.outputFile);
            // Keeps encoding until a stop is requested and every queued chunk has been consumed.
            while (!stopRequested || !pcmQueue.isEmpty()) {
                    drainEncoder();
            }
            // Waits without limit for a free input buffer, then submits an empty input that
            // carries the end-of-stream flag.
            int eosIndex = encoder.dequeueInputBuffer(-1);
            encoder.queueInputBuffer(eosIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // bufferInfo.flags is refreshed by every dequeueOutputBuffer call in drainEncoder, so
            // this ends once the codec returns its end-of-stream output. stopRequested is already
            // true here, so drainEncoder never returns early.
            while ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                    drainEncoder();
            }
        } catch (Exception e) {
            // Marks the failure as reported so that a later failure in releaseEncoder does not
            // report it a second time.
            recordFailed = true;
            errorListener.onError("record failed !");
        } finally {
            try {
                releaseEncoder();
            } catch (Exception e) {
                if (!recordFailed) {
                    errorListener.onError("record failed !");
                }
            }
        }
    }
}
