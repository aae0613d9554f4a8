package com.qq.e.ads.cfg;

/** Stand-in for the ad SDK's BrowserType: where an ad's landing page opens. */
public enum BrowserType {
    Inner
}
