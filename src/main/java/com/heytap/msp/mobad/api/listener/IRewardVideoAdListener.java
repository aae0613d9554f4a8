package com.heytap.msp.mobad.api.listener;

/**
 * 激励视频广告回调; times are in milliseconds.
 */
public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(int errorCode, String msg);

    void onAdClick(long time);

    void onVideoPlayStart();

    void onVideoPlayError(String msg);

    void onVideoPlayComplete();

    void onVideoPlayClose(long time);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(Object... objects);

    /**
     * @deprecated the failure is told with its code by onAdFailed(int, String).
     */
    @Deprecated
    void onAdFailed(String msg);
}
