package com.qq.e.ads.nativ;

/**
 * Stand-in for the ad SDK's ADSize: the size asked of a template ad, or FULL_WIDTH / AUTO_HEIGHT.
 * The stand-in SDK makes no ads, so the size is not kept.
 */
public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
