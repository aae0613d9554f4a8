package com.ixtavio.mobad.video.reward;

/**
 * The reward video player; it tells what happens during play through {@link PlayListener}.
 */
public interface VideoPlayer {

    interface PlayListener {
        void onPrepared(long duration);

        void onPlayStart();

        void onPlayed(long playedDuration);

        void onPlayComplete();

        void onPlayStop();

        void onPlayClose();

        void onPlayError(int errorCode, String errorMsg);

        void onAdClick(String adUrl);

        void onOpenUrl(String url);

        void onEvent(Object... args);
    }
}
