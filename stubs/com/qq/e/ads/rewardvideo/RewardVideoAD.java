package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the ad SDK's RewardVideoAD. The ad network is not part of this build: loadAD
 * answers with an error ("no ad"), so no video plays and no reward is given.
 */
public class RewardVideoAD extends LiteAbstractAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdError.postNoFill(listener::onError);
    }

    /** Nothing was loaded, so nothing is shown. */
    public void showAD() {
    }

    /** Nothing was loaded, so nothing is shown. */
    public void showAD(Activity activity) {
    }
}
