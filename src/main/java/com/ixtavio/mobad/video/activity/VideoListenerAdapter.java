/*
 * Gives empty bodies to six VideoPlayer.PlayListener callbacks so a subclass overrides only the
 * play events it reacts to; being abstract, it cannot be created on its own.
 */
package com.ixtavio.mobad.video.activity;

import com.ixtavio.mobad.video.reward.VideoPlayer;

public abstract class VideoListenerAdapter implements VideoPlayer.PlayListener {
    @Override
    public void onPlayStart() {

    }

    @Override
    public void onEvent(Object... args) {

    }

    @Override
    public void onAdClick(String adid) {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onPlayed(long duration) {

    }

    @Override
    public void onPlayClose() {

    }
}
