package com.platform.usercenter.tools.device;

import java.util.Locale;

/**
 * Facts about the device the user-center pages run on.
 */
public final class UCDeviceInfoUtil {

    private UCDeviceInfoUtil() {
    }

    /**
     * The device's language as a tag such as "zh-CN".
     */
    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }
}
