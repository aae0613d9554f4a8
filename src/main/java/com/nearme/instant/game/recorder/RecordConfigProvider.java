package com.nearme.instant.game.recorder;

import java.io.File;

/**
 * The recorder of the process: holds the configuration and listeners of the next recording and
 * drives the one running.
 */
public class RecordConfigProvider {

    private static final RecordConfigProvider instance = new RecordConfigProvider();

    private static RecordConfig config;
    private String tempFileDir;
    private RecordCallbacks.ErrorListener stateListener;
    private RecordCallbacks.RecordDataListener dataListener;
    private RecordProcess process;

    public static RecordConfigProvider getInstance() {
        return instance;
    }

    /**
     * The configuration of the recording that runs or will run next.
     */
    public static RecordConfig getConfig() {
        return config;
    }

    public void setConfig(RecordConfig config) {
        RecordConfigProvider.config = config;
    }

    /**
     * The folder the recorded file goes to.
     */
    public void setTempFileDir(String tempFileDir) {
        this.tempFileDir = tempFileDir;
    }

    public void setStateListener(RecordCallbacks.ErrorListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setDataListener(RecordCallbacks.RecordDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public synchronized RecordProcess.RecordInnerState getState() {
        return process == null ? RecordProcess.RecordInnerState.IDLE : process.getRecordState();
    }

    public synchronized void start() {
        stop();
        File dir = new File(tempFileDir);
        dir.mkdirs();
        File outputFile = new File(dir, "record_" + System.currentTimeMillis() + config.getFormat().extension);
        process = new RecordProcess(config, outputFile, stateListener, dataListener);
        process.start();
    }

    public synchronized void pause() {
        if (process != null) {
            process.pauseRecord();
        }
    }

    public synchronized void resume() {
        if (process != null) {
            process.resumeRecord();
        }
    }

    public synchronized void stop() {
        if (process != null) {
            process.stopRecord();
            process = null;
        }
    }
}
