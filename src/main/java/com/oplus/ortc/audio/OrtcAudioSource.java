package com.oplus.ortc.audio;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: an audio source that replaces the microphone.
 */
public interface OrtcAudioSource {
}
