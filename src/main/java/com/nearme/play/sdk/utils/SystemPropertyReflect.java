/*
 * Reads an Android system property by reflectively invoking the hidden
 * SystemProperties.get(String, String), resolved through ReflectionCache2; any failure is logged
 * and returns null rather than defValue.
 */
package com.nearme.play.sdk.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertyReflect {

    public static String getSystemProperty(String key, String defValue) {
        try {
            Class spClz = ReflectionCache2.getInstance().loadClass("android.os.SystemProperties");
            Method getMethod = ReflectionCache2.getInstance().getCachedMethod(spClz, "get", String.class, String.class);
            return (String) getMethod.invoke(null, key, defValue);
        } catch (Exception e) {
            Log.e("SystemPropertiesReflect", e.getMessage());
            return null;
        }
    }
}
