/*
 * Adds overloaded put and get over SharedPreferencesUtil, so callers pick a method by the value's
 * type. Strings go through applyString and getString2, and ints through applyInt and getInt2. Each
 * call is keyed by a preferences file name and a key.
 */
package com.nearme.play.sdk.utils;

import android.content.Context;

/**
 * SharedPreferencesUtil 的 put / get 写法，按值的类型选重载。
 */
public class PreferenceUtil extends SharedPreferencesUtil {

    public static void put(Context context, String spName, String key, String value) {
        applyString(context, spName, key, value);
    }

    public static void put(Context context, String spName, String key, int value) {
        applyInt(context, spName, key, value);
    }

    public static String get(Context context, String spName, String key, String defValue) {
        return getString2(context, spName, key, defValue);
    }

    public static int get(Context context, String spName, String key, int defValue) {
        return getInt2(context, spName, key, defValue);
    }
}
