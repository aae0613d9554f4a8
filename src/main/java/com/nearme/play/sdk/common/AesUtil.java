/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text, and decrypts
 * such text back. The key string's bytes serve as the key and its first 16 bytes as the IV, so the
 * key must encode to 16, 24 or 32 bytes. Failures are logged and give null rather than throwing.
 */
package com.nearme.play.sdk.common;

import app.instant.QGLog;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    private static String CHARSET = "utf-8";
    public static String DEFAULT_KEY = "AES_KEY_PLACEHOLDER_0123456789AB";
    private static int IV_LENGTH = 16;
    private static String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static String ALGORITHM = "AES";

    public static String encrypt(String plainText) {
        return encryptWithKey(plainText, DEFAULT_KEY);
    }

    /**
     * Plain text is encoded as UTF-8, and mode 1 is Cipher.ENCRYPT_MODE. A null plain text or key
     * throws inside the try, so it is logged and yields null.
     */
    public static String encryptWithKey(String plainText, String key) {
        String result = null;

        try {
            Key deskey = new SecretKeySpec(key.getBytes(), ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes(), 0, IV_LENGTH);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] plainText1 = plainText.getBytes(CHARSET);
            cipher.init(1, deskey, iv);
            byte[] encrypt = cipher.doFinal(plainText1);
            return Base64Util.encodeBase64(encrypt);
        } catch (Exception e) {
            QGLog.logError("AESUtil", e.getMessage());
            return result;
        }
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE; the decrypted bytes become a String in the platform default
     * charset. A wrong key or corrupt input is logged and gives null.
     */
    public static String decrypt(String cryptText, String key) {
        if (cryptText == null) {
            return null;
        }
        try {
            Key deskey = new SecretKeySpec(key.getBytes(), ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes(), 0, IV_LENGTH);

            byte[] cipherText = Base64Util.decodeBase64(cryptText);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(2, deskey, iv);
            byte[] result = cipher.doFinal(cipherText);
            return new String(result);
        } catch (Exception e) {
            QGLog.logError("AESUtil", e.getMessage());
            return null;
        }
    }


}
