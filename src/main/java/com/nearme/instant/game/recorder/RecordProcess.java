package com.nearme.instant.game.recorder;

import app.instant.AacEncodeThread;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.nearme.instant.game.recorder.mp3.Mp3EncodeThread;

import java.io.File;
import java.io.IOException;

/**
 * One recording: reads 16-bit PCM from AudioRecord on its own thread, hands it to the data
 * listener and to the encoder of the configured format, which writes the file.
 */
public class RecordProcess extends Thread {

    /**
     * What the recorder is doing now.
     */
    public enum RecordInnerState {
        IDLE, RECORDING, PAUSE
    }

    /**
     * The changes told to the state listener.
     */
    public enum RecordState {
        START, PAUSE, RESUME, STOP
    }

    private final RecordConfig config;
    private final File outputFile;
    private final RecordCallbacks.ErrorListener stateListener;
    private final RecordCallbacks.RecordDataListener dataListener;
    private volatile RecordInnerState state = RecordInnerState.RECORDING;

    RecordProcess(RecordConfig config, File outputFile, RecordCallbacks.ErrorListener stateListener,
                  RecordCallbacks.RecordDataListener dataListener) {
        super("RecordProcess");
        this.config = config;
        this.outputFile = outputFile;
        this.stateListener = stateListener;
        this.dataListener = dataListener;
    }

    RecordInnerState getRecordState() {
        return state;
    }

    void pauseRecord() {
        state = RecordInnerState.PAUSE;
        stateListener.onStateChange(RecordState.PAUSE, "");
    }

    void resumeRecord() {
        state = RecordInnerState.RECORDING;
        stateListener.onStateChange(RecordState.RESUME, "");
    }

    /**
     * The thread ends after its last read; STOP is told once the file is written.
     */
    void stopRecord() {
        state = RecordInnerState.IDLE;
    }

    @Override
    public void run() {
        int bufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(),
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        AacEncodeThread aacEncoder = null;
        Mp3EncodeThread mp3Encoder = null;
        try {
            audioRecord = new AudioRecord(config.getSource(), config.getSampleRate(), config.getChannelConfig(),
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (config.getFormat() == RecordConfig.RecordFormat.AAC) {
                aacEncoder = new AacEncodeThread(outputFile, stateListener);
                aacEncoder.start();
            } else {
                mp3Encoder = new Mp3EncodeThread(outputFile, bufferSize, stateListener);
                mp3Encoder.start();
            }
            audioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            state = RecordInnerState.IDLE;
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (aacEncoder != null) {
                aacEncoder.setStopListener(() -> { });
            } else if (mp3Encoder != null) {
                mp3Encoder.finish(() -> { });
            }
            stateListener.onError("record failed ! " + e.getMessage());
            return;
        }
        stateListener.onStateChange(RecordState.START, "");
        byte[] buffer = new byte[bufferSize];
        while (state != RecordInnerState.IDLE) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read <= 0 || state == RecordInnerState.PAUSE) {
                continue;
            }
            byte[] data = new byte[read];
            System.arraycopy(buffer, 0, data, 0, read);
            if (dataListener != null) {
                dataListener.onData(data, false);
            }
            if (aacEncoder != null) {
                aacEncoder.enqueue(new AacEncodeThread.PcmBuffer(data, read));
            } else {
                short[] samples = new short[read / 2];
                for (int i = 0; i < samples.length; i++) {
                    samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
                }
                mp3Encoder.enqueue(new Mp3EncodeThread.PcmFrame(samples, samples.length));
            }
        }
        audioRecord.stop();
        audioRecord.release();
        if (dataListener != null) {
            dataListener.onData(new byte[0], true);
        }
        RecordCallbacks.RecordFinishCallback finished =
                () -> stateListener.onStateChange(RecordState.STOP, outputFile.getAbsolutePath());
        if (aacEncoder != null) {
            aacEncoder.setStopListener(finished);
        } else {
            mp3Encoder.finish(finished);
        }
    }
}
