package com.qq.e.ads.cfg;

/** Stand-in for the ad SDK's DownAPPConfirmPolicy: when to ask before an ad downloads an app. */
public enum DownAPPConfirmPolicy {
    Default
}
