package com.ixtavio.mobad.ad.callback;

import com.ixtavio.mobad.ad.game.AdEventCallback;

/**
 * 激励视频广告回调, handed to the reward video ad in place of the app's listener.
 */
public interface AdListenerWrapper extends AdEventCallback {

    /**
     * The video was watched far enough to earn the reward.
     */
    void onReward(Object... data);

    void onVideoComplete();
}
