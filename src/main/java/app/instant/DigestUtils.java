/*
 * Hashes the given bytes with SHA-256 and returns the digest as a hex string built by HexUtils. If
 * the platform has no SHA-256 implementation, it logs the exception and returns an empty string.
 */
package app.instant;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static String sha256Hex(byte[] input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(input);
            byte[] cypher = messageDigest.digest();
            return org.brivirel.common.utils.HexUtils.toHexString(cypher);
        } catch (NoSuchAlgorithmException e) {
            Log.e("DigestUtils", "Md5 algorithm NOT found.", e);
        }

        return "".toLowerCase();
    }
}
