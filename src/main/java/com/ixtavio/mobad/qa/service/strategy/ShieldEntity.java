/*
 * Holds one shield strategy as immutable values: a version, an expiry time, and config strings for
 * splash, native, interstitial, banner and reward video ads, plus one for game-box ads. Every
 * field is final and public, so an entity is built once through the constructor and read field by
 * field.
 */
package com.ixtavio.mobad.qa.service.strategy;

import java.io.Serializable;

/**
 * Stored form of a shield strategy: each per-type config is the BlockConfigCodec string.
 * Serializable because it crosses the process bridge.
 */
public class ShieldEntity implements Serializable {

    public final int version;
    public final long expiredTime;
    public final String splashAdConfig;
    public final String nativeAdConfig;
    public final String interstitialAdConfig;
    public final String bannerAdConfig;
    public final String rewardVideoAdConfig;
    public final String gameBoxAdConfig;

    /**
     * Arguments are stored as given. A null config stays null.
     */
    public ShieldEntity(int version, long expiredTime, String splashAdConfig, String nativeAdConfig,
                        String interstitialAdConfig, String bannerAdConfig, String rewardVideoAdConfig,
                        String gameBoxAdConfig) {
        this.version = version;
        this.expiredTime = expiredTime;
        this.splashAdConfig = splashAdConfig;
        this.nativeAdConfig = nativeAdConfig;
        this.interstitialAdConfig = interstitialAdConfig;
        this.bannerAdConfig = bannerAdConfig;
        this.rewardVideoAdConfig = rewardVideoAdConfig;
        this.gameBoxAdConfig = gameBoxAdConfig;
    }
}
