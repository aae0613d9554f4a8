package com.oplus.ortc.engine.utils;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: checks.
 */
public class OrtcUtils {

    public static void assertIsTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }
}
