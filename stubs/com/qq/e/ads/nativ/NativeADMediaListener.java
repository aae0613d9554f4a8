package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for the ad SDK's NativeADMediaListener: told of a native ad video's progress. */
public interface NativeADMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int totalTime);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError error);

    void onVideoStop();

    void onVideoClicked();
}
