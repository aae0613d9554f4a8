/*
 * Contract for one instant app router SDK. It covers setting the device id, reading SDK and
 * platform versions, and starting an instant app through startInstant or startInstantByPlatform
 * with results on an InstantCallback. It also covers prepare, checking the platform's install
 * state and its version against a minimum, and testing a uri string.
 */
package com.ixtavio.cmn.third.instant.impl;

import android.content.Context;

import com.ixtavio.cmn.third.instant.InstantCallback;

/**
 * One instant app router SDK, as InstantTool uses it.
 */
public interface IInstant {
    void setDeviceId(Context context, String cloudConfigVersion, String clientRegionCode);

    String getSdkVersion();

    String getVersion(Context context);

    void startInstant(Context context, String appId, String appSecret, String requestUrl, String scene,
                      String useCaseId, InstantCallback instantCallback);

    void startInstantByPlatform(Context context, String appId, String appSecret, String requestUrl, String scene,
                                String useCaseId, InstantCallback instantCallback);

    void prepare(Context context, String appId, String appSecret, String requestUrl, String scene, String useCaseId);

    boolean isInstantPlatformInstalled(Context context);

    boolean isFitPltVersion(Context context, String minVersion);

    boolean isFitPltVersionStrict(Context context, String minVersion);

    boolean isInstantOapsUri(String uri);
}
