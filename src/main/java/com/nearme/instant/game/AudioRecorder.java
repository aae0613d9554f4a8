/*
 * Static front end that lets native code record audio. start validates and defaults the
 * parameters, configures the RecordConfigProvider singleton, registers callbacks and starts it;
 * pause, resume and stop forward to it only from a matching RecordInnerState. State changes and
 * errors go back through JNI.onRecorderMethod, and recorded data is re-cut into fixed-size frames
 * sent through JNI.onRecorderFrameData. The static buffer, bufferOffset and frameSize carry a
 * partial frame between data callbacks, and a Timer stops recording after the duration. Calls
 * rejected by the state or parameter checks report an "error" event rather than throwing.
 */
package com.nearme.instant.game;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.util.Log;

import com.nearme.instant.game.recorder.RecordCallbacks;
import com.nearme.instant.game.recorder.RecordConfig;
import com.nearme.instant.game.recorder.RecordConfigProvider;
import com.nearme.instant.game.recorder.RecordProcess;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音机实现类，用于媒体的录音 功能
 */
public class AudioRecorder {

    private static final String TAG = "af";

    /**
     * Holds the bytes of the frame being filled; its length equals frameSize and it is reallocated
     * only when start receives a positive frameSize.
     */
    private static byte[] buffer;

    /**
     * Number of bytes already in buffer; between callbacks it stays from 0 to frameSize - 1.
     */
    private static volatile int bufferOffset;
    /**
     * Frame length in bytes; start receives it in KB and multiplies by 1024. While it is 0 the
     * data listener forwards nothing.
     */
    private static int frameSize;

    /**
     * Pending auto-stop timer, replaced by scheduleTimeout and cleared by cancelTimeout, both
     * synchronized on the class.
     */
    private static Timer timeoutTimer;

    /**
     * 开始录音
     *
     * @param duration      录音的时长：单位：ms
     * @param sampleRate    采样率
     * @param channel       声道数
     * @param encodeBitRate 编码码率
     * @param format        编码格式
     */
    public static void start(int duration, int sampleRate, int channel, int encodeBitRate,
                             String format, int frameSize, String audioSource,
                             String tempFileDir) {
        Log.d(TAG, "record raw paras: duration: " + duration + " ,sampleRate: "
                + sampleRate + " ,numberOfChannels: " + channel + " ,encodeBitRate: " + encodeBitRate
                + " ,format: " + format + " ,frameSize: " + frameSize + " ,audioSource: "
                + audioSource + " ,tempFileDir: " + tempFileDir);

        Log.d(TAG, "try to start ..., current record state: " +
                RecordConfigProvider.getInstance().getState());

        // Only one recording at a time: any state other than IDLE, including PAUSE, rejects the
        // call.
        if (RecordConfigProvider.getInstance().getState() != RecordProcess.RecordInnerState.IDLE) {
            JNI.onRecorderMethod("error", "start Recorder fail, audio is recording, don't start record again");
            return;
        }

        // Discards any partial frame left from a previous recording so the first frame starts at
        // the buffer's beginning.
        bufferOffset = 0;

        // 默认录音时长
        int duration1 = 600000;
        // Durations outside 0..600000 ms fall back to the 600000 ms default. A duration of 0 also
        // selects the default.
        if (duration > 0 && isValidDuration(duration)) {
            duration1 = duration;
        }

        // Zero selects 8000 Hz; any other value must be one of the nine rates in
        // isValidSampleRate.
        if (0 != sampleRate) {
            if (!isValidSampleRate(sampleRate)) {
                JNI.onRecorderMethod("error", "sampleRate parameter is invalid !");
                return;
            }
        } else {
            sampleRate = 8000;
        }

        // 默认声道数
        if (0 != channel) {
            // Only 1 or 2 channels are accepted; 0 selects 2.
            if (!isValidChannelCount(channel)) {
                JNI.onRecorderMethod("error", "numberOfChannels parameter is invalid !");
                return;
            }
        } else {
            channel = 2;
        }

        // 默认码率
        if (0 == encodeBitRate) {
            // The 48000 bps default is taken without isValidBitRate, so it is not matched to the
            // sample rate. An explicit rate is checked against the already-defaulted sample rate,
            // e.g. 16000 Hz with 128000 bps is rejected because that rate allows at most 96000.
            encodeBitRate = 48000;
        } else {
            if (!isValidBitRate(sampleRate, encodeBitRate)) {
                JNI.onRecorderMethod("error", "sampleRate & encodeBitRate parameter not match !");
                return;
            }
        }
        // 默认编码格式
        if (format.trim().length() > 0) {
            // Format is matched ignoring case and surrounding spaces, so " MP3 " becomes "mp3"; a
            // blank string selects aac.
            if (isValidFormat(format)) {
                format = format.toLowerCase().trim();
            } else {
                JNI.onRecorderMethod("error", "format parameter is invalid !");
                return;
            }
        } else {
            format = "aac";
        }

        // 匹配 编码格式
        RecordConfig.RecordFormat recordFormat = RecordConfig.RecordFormat.AAC;
        // recordFormat stays AAC for any string not matched here, though validation only lets aac
        // and mp3 through.
        switch (format) {
            case "aac":
                recordFormat = RecordConfig.RecordFormat.AAC;
                break;
            case "mp3":
                recordFormat = RecordConfig.RecordFormat.MP3;
                break;
        }


        // A blank source falls back to "auto"; the normalisation below lowercases and trims both
        // the given and the default value before the switch.
        if (audioSource.trim().length() > 0) {
            if (!isValidSource(audioSource)) {
                JNI.onRecorderMethod("error", "audioSource parameter is invalid !");
                return;
            }
        } else {
            audioSource = "auto";
        }

        audioSource = audioSource.toLowerCase().trim();
        // 匹配音频源
        int source = MediaRecorder.AudioSource.DEFAULT;
        // "auto" maps to MediaRecorder.AudioSource.DEFAULT and the other four names to the
        // same-named MediaRecorder sources.
        switch (audioSource) {
            case "auto":
                source = MediaRecorder.AudioSource.DEFAULT;
                break;
            case "mic":
                source = MediaRecorder.AudioSource.MIC;
                break;
            case "camcorder":
                source = MediaRecorder.AudioSource.CAMCORDER;
                break;
            case "voice_recognition":
                source = MediaRecorder.AudioSource.VOICE_RECOGNITION;
                break;
            case "voice_communication":
                source = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
                break;
        }

        // Any channel value other than 1, which after validation can only be 2, selects stereo
        // input.
        int channelCount = AudioFormat.CHANNEL_IN_STEREO;//2声道
        if (channel == 1) {
            channelCount = AudioFormat.CHANNEL_IN_MONO;//1声道
        }

        // Only a positive frameSize replaces the buffer, e.g. 4 gives a 4096-byte frame; otherwise
        // the previous frameSize and buffer are kept.
        if (frameSize > 0) {
            AudioRecorder.frameSize = frameSize * 1024;
            buffer = new byte[AudioRecorder.frameSize];
        }

        Log.d(TAG, "record real paras:  sampleRate: "
                + sampleRate + " ,channels: " + channelCount + " ,encodeBitRate: "
                + encodeBitRate + " ,format: " + recordFormat + " ,frameSize: "
                + frameSize + " ,source: " + source);

        RecordConfig config = new RecordConfig(recordFormat,
                channelCount, source, sampleRate, encodeBitRate);
        RecordConfigProvider.getInstance().setConfig(config);
        RecordConfigProvider.getInstance().setTempFileDir(tempFileDir);

        RecordConfigProvider.getInstance().setStateListener(new RecordCallbacks.ErrorListener() {
            @Override
            public void onStateChange(RecordProcess.RecordState state, String tempFileDir) {
                Log.i(TAG, "record onStateChange: "
                        + state.name() + " ,msg: " + tempFileDir);
                // Each recorder state becomes a native event name; only STOP carries a value, the
                // string argument received with the state.
                switch (state) {
                    case START:
                        JNI.onRecorderMethod("start", "");
                        break;
                    case PAUSE:
                        JNI.onRecorderMethod("pause", "");
                        break;
                    case RESUME:
                        JNI.onRecorderMethod("resume", "");
                        break;
                    case STOP:
                        JNI.onRecorderMethod("stop", tempFileDir);
                        break;
                }
            }

            @Override
            public void onError(String msg) {
                // Errors are forwarded to native code and then the provider is stopped.
                Log.w(TAG, "record Error: " + msg);
                JNI.onRecorderMethod("error", msg);
                RecordConfigProvider.getInstance().stop();
            }
        });

        RecordConfigProvider.getInstance().setDataListener(new RecordCallbacks.RecordDataListener() {
            @Override
            public void onData(byte[] data, boolean end) {

                // Frames are produced only when a frame size is set; otherwise all data, including
                // the end marker, is dropped.
                if (AudioRecorder.frameSize > 0) {
                    //将data存入缓冲区中等待数据分帧
                    int readSize = data.length;
                    int leftSize = AudioRecorder.frameSize - bufferOffset;

                    // Example: frameSize 4096, bufferOffset 3000 and 500 new bytes give leftSize
                    // 1096, so the bytes are appended and bufferOffset becomes 3500.
                    if (readSize < leftSize) {//data长度小于缓冲区剩余大小
                        System.arraycopy(data, 0, buffer, bufferOffset, readSize);
                        bufferOffset += readSize;
                    } else if (readSize < AudioRecorder.frameSize) {//长度大于缓冲区剩余大小，小于一帧长度
                        //将数据填充到剩余帧
                        System.arraycopy(data, 0, buffer, bufferOffset, leftSize);
                        //发送当前帧
                        JNI.onRecorderFrameData(buffer, false);
                        //将剩余数据写入缓冲区
                        bufferOffset += readSize;
                        // Continuing the example with 2000 new bytes: 1096 complete the frame,
                        // bufferOffset becomes 3000 + 2000 - 4096 = 904, and the last 904 bytes
                        // start the next frame. Data exactly filling the space leaves bufferOffset
                        // at 0.
                        bufferOffset -= AudioRecorder.frameSize;
                        System.arraycopy(data, leftSize, buffer, 0, bufferOffset);
                    } else if (readSize >= AudioRecorder.frameSize) {
                        //将数据填充到剩余帧
                        System.arraycopy(data, 0, buffer, bufferOffset, leftSize);
                        //发送当前帧
                        JNI.onRecorderFrameData(buffer, false);
                        // Example: 10000 bytes with bufferOffset 3000: 1096 finish the current
                        // frame, remain 8904 gives count 2 full frames sent straight from data,
                        // and remainder 712 is kept, so bufferOffset ends at 712.
                        int remain = readSize - leftSize;
                        int count = remain / AudioRecorder.frameSize;
                        int remainder = remain % AudioRecorder.frameSize;
                        for (int i = 0; i < count; i++) {
                            System.arraycopy(data, leftSize + i * AudioRecorder.frameSize, buffer, 0, AudioRecorder.frameSize);
                            // The same buffer array is passed for every frame and overwritten
                            // right after, so each frame's contents are only valid during the
                            // native call.
                            JNI.onRecorderFrameData(buffer, false);
                        }
                        System.arraycopy(data, leftSize + count * AudioRecorder.frameSize, buffer, 0, remainder);
                        bufferOffset = remainder;
                    }

                    // On the last chunk the partial frame is flushed as a new array of exactly
                    // bufferOffset bytes. It is empty when the data ended on a frame boundary, and
                    // start resets bufferOffset before the next recording.
                    if (end) {
                        byte[] last = new byte[bufferOffset];
                        System.arraycopy(buffer, 0, last, 0, bufferOffset);
                        JNI.onRecorderFrameData(last, true);
                    }
                }
            }
        });
        // The auto-stop timer starts after the provider is started and runs on through pauses, so
        // paused time counts toward the duration limit.
        RecordConfigProvider.getInstance().start();

        // 定时器
        scheduleTimeout(duration1);

    }


    /**
     * 暂停录音
     */

    public static void pause() {
        Log.d(TAG, "try to pause ..., current record state: " +
                RecordConfigProvider.getInstance().getState());
        if (RecordConfigProvider.getInstance().getState() != RecordProcess.RecordInnerState.RECORDING) {
            JNI.onRecorderMethod("error", "pause Recorder fail, audio isn't recording, can't pause it");
            return;
        }
        // Pause leaves the timeout timer running.
        RecordConfigProvider.getInstance().pause();
    }

    /**
     * 恢复录音
     */

    public static void resume() {
        Log.d(TAG, "try to resume ..., current record state: " +
                RecordConfigProvider.getInstance().getState());
        if (RecordConfigProvider.getInstance().getState() != RecordProcess.RecordInnerState.PAUSE) {
            JNI.onRecorderMethod("error", "resume Recorder fail, audio isn't pause, can't resume it");
            return;
        }

        // Resume is accepted only from PAUSE and leaves the running timeout as it is.
        RecordConfigProvider.getInstance().resume();
    }

    /**
     * 结束录音
     */
    public static void stop() {

        Log.d(TAG, "try to stop ..., current record state: " +
                RecordConfigProvider.getInstance().getState());
        // Stop is accepted from any state except IDLE, including PAUSE.
        if (RecordConfigProvider.getInstance().getState() == RecordProcess.RecordInnerState.IDLE) {
            JNI.onRecorderMethod("error", "stop Recorder fail, audio hasn't start yet, can't stop it");
            return;
        }
        // The timer is cancelled first so it cannot fire a second stop later, possibly into a new
        // recording.
        cancelTimeout();
        RecordConfigProvider.getInstance().stop();
    }


    /**
     * Replaces any earlier timer; the task runs once after timeOutMills ms on the Timer's own
     * thread, stops the provider and cancels its Timer.
     */
    private static synchronized void scheduleTimeout(int timeOutMills) {
        cancelTimeout();
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "recorder time use out, stop it");
                RecordConfigProvider.getInstance().stop();
                timer.cancel();
            }
        }, timeOutMills);
    }

    private static synchronized void cancelTimeout() {
        // Does nothing when no timer is pending; Timer.cancel also drops a task that has not run
        // yet.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private static boolean isValidFormat(String format) {
        // Accepts aac or mp3 in any letter case, ignoring surrounding whitespace.
        return format.trim().toLowerCase().equals("aac") ||
                format.trim().toLowerCase().equals("mp3");
    }

    private static boolean isValidSource(String audioSource) {
        // Matching is case-insensitive after trimming; these five names are exactly the cases
        // handled by the source switch in start.
        audioSource = audioSource.trim().toLowerCase();
        return audioSource.equals("auto") ||
                audioSource.equals("mic") ||
                audioSource.equals("camcorder") ||
                audioSource.equals("voice_communication") ||
                audioSource.equals("voice_recognition");
    }

    private static boolean isValidBitRate(int sampleRate, int encodeBitRate) {
        // Allowed bit rates in bps, inclusive, depend on the sample rate, e.g. 8000 Hz allows
        // 16000-48000, 22050 Hz allows 32000-128000, and 44100 or 48000 Hz allow 64000-320000; any
        // sample rate not listed fails.
        switch (sampleRate) {
            case 8000:
            case 11025:
                if (encodeBitRate < 16000 || encodeBitRate > 48000) {
                    return false;
                }
                break;
            case 12000:
                if (encodeBitRate < 24000 || encodeBitRate > 64000) {
                    return false;
                }
                break;
            case 16000:
                if (encodeBitRate < 24000 || encodeBitRate > 96000) {
                    return false;
                }
                break;
            case 22050:
            case 24000:
                if (encodeBitRate < 32000 || encodeBitRate > 128000) {
                    return false;
                }
                break;
            case 32000:
                if (encodeBitRate < 48000 || encodeBitRate > 192000) {
                    return false;
                }
                break;
            case 44100:
            case 48000:
                if (encodeBitRate < 64000 || encodeBitRate > 320000) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    private static boolean isValidDuration(int duration) {
        // The bounds are inclusive, so 0 passes here, but start also requires a positive duration
        // before using it.
        return duration >= 0 && duration <= 600000;
    }

    private static boolean isValidSampleRate(int sampleRate) {
        // Only these nine rates pass; start calls this only for a nonzero rate.
        return sampleRate == 8000 || sampleRate == 11025
                || sampleRate == 12000 || sampleRate == 16000
                || sampleRate == 22050 || sampleRate == 24000
                || sampleRate == 32000 || sampleRate == 44100
                || sampleRate == 48000;
    }

    private static boolean isValidChannelCount(int numberOfChannels) {
        return numberOfChannels == 1 || numberOfChannels == 2;
    }

}
