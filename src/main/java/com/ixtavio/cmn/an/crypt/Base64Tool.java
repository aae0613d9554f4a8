/*
 * Thin wrappers over android.util.Base64 with the NO_WRAP flag, so encoded output is one line.
 */
package com.ixtavio.cmn.an.crypt;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class Base64Tool {

    public static byte[] decode(byte[] input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    public static String encodeToString(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
