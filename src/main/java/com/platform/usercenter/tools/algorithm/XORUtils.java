package com.platform.usercenter.tools.algorithm;

/**
 * Stands where the user-center code scrambles or unscrambles text with a key. This build decodes
 * none of the code's hidden strings, so the text comes back as it was given.
 */
public final class XORUtils {

    private XORUtils() {
    }

    public static String encrypt(String text, int key) {
        return text;
    }
}
