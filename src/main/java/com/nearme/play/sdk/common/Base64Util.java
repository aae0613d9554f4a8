/*
 * Converts between Base64 text and raw bytes with Android's codec in NO_WRAP mode, so encoded
 * output is a single line with no breaks.
 */
package com.nearme.play.sdk.common;

import app.instant.QGLog;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    public static String TAG = "XGameBase64";

    /**
     * Returns null instead of throwing when decoding fails. A null argument also ends up here,
     * because the NullPointerException from getBytes is caught.
     */
    public static byte[] decodeBase64(String encode) {
        byte[] decodeByte = null;
        try {
            decodeByte = Base64.decode(encode.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP);
        } catch (Exception e) {
            QGLog.logError(TAG, " decode e = " + e.toString());
        }
        return decodeByte;
    }


    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data,Base64.NO_WRAP);
    }
}
