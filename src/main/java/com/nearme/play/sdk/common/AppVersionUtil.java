package com.nearme.play.sdk.common;

import com.nearme.common.util.AppContextHolder;

/**
 * 本应用的版本号与版本名，即 AppContextHolder 的 getVersionCode / getVersionName。
 */
public class AppVersionUtil extends AppContextHolder {
}
