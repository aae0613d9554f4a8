/*
 * Decrypts hex-encoded AES ciphertext into a string: the hex is turned into bytes, the Base64 key
 * is decoded into an AES key, and the default AES Cipher decrypts everything in one doFinal call.
 * The one-argument overload supplies a fixed built-in key.
 */
package app.instant;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public static String decrypt(String text) throws Exception {
        return decrypt("BASE64_AES_KEY_PLACEHOLDER", text);
    }
    public static String decrypt(String key, String text) throws Exception {
        byte[] rawData = hexToBytes(text);
        byte[] enc = Base64.decode(key, Base64.DEFAULT);

        SecretKeySpec skeySpec = new SecretKeySpec(enc, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(rawData);
        return new String(decrypted);
    }
    private static byte[] hexToBytes(String hexString) {
        // Two hex digits make one byte, and an odd trailing digit is dropped; "0aff" gives 0x0a
        // and 0xff, because byteValue keeps only the low eight bits of 255.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        }
        return result;
    }
}
