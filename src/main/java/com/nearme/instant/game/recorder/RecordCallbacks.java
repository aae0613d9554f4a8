package com.nearme.instant.game.recorder;

/**
 * The listeners of a recording.
 */
public class RecordCallbacks {

    /**
     * Hears the state changes of the recording and its errors. With STOP comes the path of the
     * recorded file.
     */
    public interface ErrorListener {
        void onStateChange(RecordProcess.RecordState state, String tempFileDir);

        void onError(String msg);
    }

    /**
     * Gets the recorded PCM data as it comes; end is set on the last call, whose data may be empty.
     */
    public interface RecordDataListener {
        void onData(byte[] data, boolean end);
    }

    /**
     * Called when an encoder has written all its data.
     */
    public interface RecordFinishCallback {
        void onFinish();
    }
}
