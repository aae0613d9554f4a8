package com.heytap.common.util;

/**
 * Null-safe text helpers of the network stack.
 */
public class StringUtil {

    /**
     * The text, or "" for null.
     */
    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * The text as it is stored in keys and rows: never null, without surrounding blanks.
     */
    public static String format(String text) {
        return nonNull(text).trim();
    }
}
