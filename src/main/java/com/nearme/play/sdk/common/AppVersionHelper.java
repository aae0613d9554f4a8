package com.nearme.play.sdk.common;

import com.nearme.common.util.AppContextHolder;

/**
 * 本应用的版本名，即 AppContextHolder 的 getVersionName。
 */
public class AppVersionHelper extends AppContextHolder {
}
