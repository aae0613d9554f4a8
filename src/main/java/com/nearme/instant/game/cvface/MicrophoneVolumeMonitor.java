/*
 * Measures microphone loudness on a background thread and reports each reading through a JNI
 * callback. start2 creates a handler thread and posts one long-running task that records 16-bit
 * PCM at 8000 Hz. The task loops while the shared running flag holds, turning each buffer into a
 * decibel-style value. stop clears the flag, stops the recorder, quits the thread and reports the
 * outcome through a separate callback.
 */
package com.nearme.instant.game.cvface;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.nearme.instant.game.JNI;

import java.lang.ref.WeakReference;

import org.elrarix.lib.ElrarixCVFaceManager;

public class MicrophoneVolumeMonitor {

    private Activity activity;
    // 采样频率，即一秒钟的采样个数
    private static int SAMPLE_RATE = 8000;
    private HandlerThread volumeThread;
    private VolumeHandler volumeHandler;
    /**
     * Volatile because the recording thread reads it while stop writes it from another thread.
     */
    private volatile boolean running = false;
    private AudioRecord audioRecord = null;

    private static class VolumeHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public VolumeHandler(Activity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference(activity);
        }
    }

    public MicrophoneVolumeMonitor(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks its thread until running turns false. Each pass reads a buffer and reports 10*log10
     * of the mean squared sample. Stopping and releasing the recorder happen on this thread after
     * the loop ends.
     */
    private void recordVolume() {
	int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
	AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	audioRecord = record;
	record.startRecording();
	short[] buffer = new short[bufferSize];
	while (running) {
	    try {
	        int len = record.read(buffer, 0, bufferSize);
	        long v = 0;
	        for (int i = 0; i < len; i++) {
	            v += buffer[i] * buffer[i];
	        }
	        // Empty reads and pure silence are skipped, since log10 of zero would not give a
	        // finite value.
	        if (len <= 0 || v == 0) {
	            continue;
	        }
	        // Samples all equal to 100 give a mean of 10000 and a volume of 40.0. The next line
	        // rounds to two decimal places.
	        double mean = v / (double) len;
	        double volume = 10 * Math.log10(mean);
	        volume = Math.round(volume * 100) / 100.0;
	        Log.d("AudioContextManager", " volume = " + volume);
	        JNI._onGetMicroPhoneVolumeCallBack(ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_SUCCESS, "success", volume);
            } catch (Exception e) {
	        JNI._onGetMicroPhoneVolumeCallBack(ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_FAIL, "on get micro phone volume fail.", -1.0);
	        Log.e("AudioContextManager", e.toString());
	    }
	}
	record.stop();
	record.release();
    }

    /**
     * running is set before the task is posted, so stop can end a task that has not run yet.
     */
    public void start2() {
        Log.d("AudioContextManager", " get microphone volume thread start ");
        // A second start while running is ignored, so only one recording task exists at a time.
        if (running) {
            Log.w("AudioContextManager", " micro phone volume thread is running");
            return;
        }
        try {
            volumeThread = new HandlerThread("microphone_volume_thread");
            volumeThread.start();
            volumeHandler = new VolumeHandler(activity, volumeThread.getLooper());
            running = true;
            volumeHandler.post(new Runnable() {
                @Override
                public void run() {
                    MicrophoneVolumeMonitor.this.recordVolume();
                }
            });
        } catch (Exception e) {
            running = false;
            Log.d("AudioContextManager", " start thread e = " + e.toString());
        }
    }

    /**
     * Does nothing unless running. Clearing the flag lets the recording loop finish. Pending tasks
     * are removed and the thread's looper quits. The success callback is sent here, not from the
     * loop.
     */
    public void stop() {
        if (!running) {
            return;
        }
        Log.d("AudioContextManager", " get microphone volume thread stop ");
        try {
            running = false;
	    if (audioRecord != null) {
	        audioRecord.stop();
	        audioRecord = null;
	    }
            if (volumeHandler != null) {
                volumeHandler.removeCallbacksAndMessages(null);
                volumeHandler = null;
            }
            if (volumeThread != null) {
                volumeThread.quit();
                volumeThread = null;
            }
            JNI._offGetMicroPhoneVolumeCallBack(ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_SUCCESS, "success");
        } catch (Exception e) {
            JNI._offGetMicroPhoneVolumeCallBack(ElrarixCVFaceManager._CV_FACE_CALLBACK_CODE_FAIL, "stop thread " + e.toString());
            Log.d("AudioContextManager", " stop thread e = " + e.toString());
        }
    }

    public void release() {
        stop();
    }
}
