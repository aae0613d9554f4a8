/*
 * Reads a system property by key, handing key and default unchanged to
 * SystemPropertyReflect.getSystemProperty.
 */
package com.nearme.play.sdk.common;

import com.nearme.play.sdk.utils.SystemPropertyReflect;

/**
 * 读系统属性
 */
public class SystemPropertiesUtil {

    public static String get(String key, String defValue) {
        return SystemPropertyReflect.getSystemProperty(key, defValue);
    }
}
