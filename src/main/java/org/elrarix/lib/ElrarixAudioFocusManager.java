/*
 * Requests and releases lasting music audio focus through AudioManager, passing one shared static
 * listener to both calls so the abandon matches the request.
 */
package org.elrarix.lib;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the music audio focus while a game is in front.
 */
public class ElrarixAudioFocusManager {

    /**
     * Focus changes are ignored; the listener only identifies the request.
     */
    private static final AudioManager.OnAudioFocusChangeListener sListener = focusChange -> {
    };

    public static void registerAudioFocusListener(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(sListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void unregisterAudioFocusListener(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(sListener);
    }
}
