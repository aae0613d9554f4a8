package com.ixtavio.mobad.loader;

/**
 * What every ad loader holds: the position id it loads for and the ad type.
 */
public class AdLoaderCore {

    public final String posId;
    public final int adType;

    public AdLoaderCore(String posId, int adType) {
        this.posId = posId;
        this.adType = adType;
    }
}
