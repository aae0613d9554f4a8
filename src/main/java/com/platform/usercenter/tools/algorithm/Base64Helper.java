package com.platform.usercenter.tools.algorithm;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text.
 */
public class Base64Helper {

    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Like {@link #base64Encode} but gives "" for null text.
     */
    public static String base64EncodeSafe(String text) {
        return text == null ? "" : base64Encode(text);
    }
}
