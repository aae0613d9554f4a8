package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the ad SDK's GDTADManager. The ad network is not part of this build, so there is
 * nothing to set up; every ad request of the SDK answers "no ad".
 */
public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up without the ad network. */
    public void initWith(Context context, String appId) {
    }
}
