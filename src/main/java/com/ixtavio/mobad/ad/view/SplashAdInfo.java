package com.ixtavio.mobad.ad.view;

/**
 * 开屏广告参数: how long (ms) the splash ad may take to fetch.
 */
public class SplashAdInfo {

    public final long fetchTimeout;

    public SplashAdInfo(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }
}
