package app.instant;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decoder
 */
public class AesDecoder {

    /**
     * AES decoder; falls back to AES/GCM/NoPadding when the first attempt fails.
     *
     * @param embJson text whose bytes are used as the AES key
     * @param tsfKey_ase the encrypted data in hexadecimal format
     * @return the decrypted text, a NULL indicates failure
     */
    public static String decrypt(String embJson, String tsfKey_ase) {
        try {
            byte[] key = hexToBytes(tsfKey_ase);
            return new String(aesDecrypt(embJson.getBytes(), key));
        } catch (Throwable e) {
            LogUtil2.error("AESDecoder", "decrypt the first chance");
            try {
                String result = decryptGcm(embJson, tsfKey_ase);
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            } catch (Throwable e1) {
                LogUtil2.error("AESDecoder", "decrypt the last chance", e1);
            }
            // if both decrypt attempts failed, just return null
            return null;
        }
    }

    private static byte[] aesDecrypt(byte [] key, byte[] embJson) throws Exception {
        // Decrypting Data Using a Secret Key
        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        return cipher.doFinal(embJson);
    }

    /**
     * Decryption based on AES_GCM_Nopadding algorithm(12-byte IV)
     */
    public static String decryptGcm(String embJson, String tsfKey_ase) {
        try {
            IvParameterSpec iv = new IvParameterSpec(embJson.getBytes(), 0,12);
            byte[] key = hexToBytes(tsfKey_ase);
            byte[] result = aesGcmDecrypt(embJson.getBytes(), key, iv);
            return new String(result);
        } catch (Throwable e) {
            LogUtil2.error("AESDecoder", "AES/GCM/NoPadding decrypt fail", e);
        }
        return null;
    }


    private static byte[] aesGcmDecrypt(byte [] key, byte[] embJson, IvParameterSpec iv) throws Exception {
        // Decrypting Data Using a Secret Key
        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, sks, iv);
        return cipher.doFinal(embJson);
    }

    public static byte[] hexToBytes(String hex) {
        byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            bts[i] = (byte) Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).intValue();
        }

        return bts;
    }
}
