package app.instant;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.io.IOException;

import org.elrarix.lib.ElrarixScreenRecoderManager;

/**
 * The encoder thread of one recorded fragment: it owns the fragment's VideoEncoder, writes out
 * what the encoder made each time a frame goes in, and finishes the file on pause or stop. Only a
 * stop reports the recording as stopped.
 */
public class RecordEncoder extends HandlerThread {
    private Handler handler;
    private VideoEncoder encoder;

    public RecordEncoder(String name) {
        super(name);
    }

    /**
     * Runs after start(); the encoder's input surface is ready when it returns.
     */
    public void prepare(int width, int height, int fps, int bitRate, int iFrameInterval, String outputPath) throws IOException {
        encoder = new VideoEncoder(width, height, fps, bitRate, iFrameInterval, outputPath);
        handler = new Handler(getLooper());
    }

    public Surface getInputSurface() {
        return encoder.getInputSurface();
    }

    public void onFrameAvailable() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                encoder.drainEncoder(false);
            }
        });
    }

    public void pauseRecord() {
        finish(false);
    }

    public void stopRecord() {
        finish(true);
    }

    private void finish(final boolean stopped) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                encoder.drainEncoder(true);
                encoder.release();
                if (stopped) {
                    ElrarixScreenRecoderManager.handleRecordStop();
                }
                quitSafely();
            }
        });
    }
}
