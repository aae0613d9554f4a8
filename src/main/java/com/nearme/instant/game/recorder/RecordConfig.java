package com.nearme.instant.game.recorder;

import android.media.AudioFormat;

/**
 * What a recording captures: format, channel layout (AudioFormat.CHANNEL_IN_MONO or _STEREO),
 * audio source (MediaRecorder.AudioSource), sample rate and encoder bit rate.
 */
public class RecordConfig {

    public enum RecordFormat {
        AAC(".aac"),
        MP3(".mp3");

        final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }
    }

    private final RecordFormat format;
    private final int channelConfig;
    private final int source;
    private final int sampleRate;
    private final int encodeBitRate;

    public RecordConfig(RecordFormat format, int channelConfig, int source, int sampleRate, int encodeBitRate) {
        this.format = format;
        this.channelConfig = channelConfig;
        this.source = source;
        this.sampleRate = sampleRate;
        this.encodeBitRate = encodeBitRate;
    }

    public RecordFormat getFormat() {
        return format;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getChannelCount() {
        return channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
    }

    public int getSource() {
        return source;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getEncodeBitRate() {
        return encodeBitRate;
    }
}
