package com.ixtavio.mobad.qa.service;

/**
 * Ad kinds that the shield rules tell apart. Each type is one bit, so the channel flag
 * (QGMobAdManager.setAdFlag) can shield several kinds at once as a mask.
 */
public enum AdType {
    SPLASH(1),
    BANNER(1 << 1),
    REWARD_VIDEO(1 << 2),
    INTERSTITIAL(1 << 3),
    INTERSTITIAL_VIDEO(1 << 4),
    NATIVE(1 << 5),
    GAME_BOX_BANNER(1 << 6),
    GAME_BOX_INTERSTITIAL(1 << 7);

    private final int type;

    AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
