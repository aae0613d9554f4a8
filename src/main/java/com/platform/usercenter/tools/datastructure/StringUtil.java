/*
 * Null-safe emptiness check for strings: null and "" both count as empty.
 */
package com.platform.usercenter.tools.datastructure;

/**
 * String checks.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
