package com.oplus.ortc.ext.audiomanager;

import android.content.Context;
import android.media.AudioManager;

import java.util.Collections;
import java.util.Set;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: the audio route of a call.
 */
public class OrtcAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioDeviceListener {
        void onAudioDevicesChanged(AudioDevice selectedDevice, Set<AudioDevice> availableDevices);
    }

    private final AudioManager audioManager;

    private OrtcAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static OrtcAudioManager create(Context context) {
        return new OrtcAudioManager(context);
    }

    /**
     * Reports the device audio plays on now: a wired headset when one is plugged in, else the
     * speaker.
     */
    public void start(AudioDeviceListener listener) {
        AudioDevice device = audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
        listener.onAudioDevicesChanged(device, Collections.singleton(device));
    }

    public void stop() {
    }
}
