/*
 * Computes MD5 digests of files, strings and byte arrays and renders them as lowercase hex through
 * toHex. Failures return "" or null instead of throwing.
 */
package com.nearme.common.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    /**
     * Reads the file in 1024-byte chunks; any exception, such as a missing file, returns "", and
     * an empty file gives the digest of empty input.
     */
    public static String generateMD5(final String filepath) {
        InputStream fis = null;

        try {
            MessageDigest md = null;

            fis = new FileInputStream(filepath);
            byte[] buffer = new byte[1024];
            md = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // The loop ends when read returns -1; a read of 0 bytes adds nothing.
            while (numRead != -1) {
                numRead = fis.read(buffer);
                if (numRead > 0)
                    md.update(buffer, 0, numRead);
            }
            return toHex(md.digest());
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            }
        }

        return "";
    }

    /**
     * Returns "" when md5 returns null.
     */
    public static String md5Hex(String source) {
        byte[] bytes = md5(source);
        if (bytes == null) {
            return "";
        }
        return toHex(bytes);
    }

    public static byte[] md5(String source) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // getBytes uses the platform default charset, so the digest depends on it; a null
            // source throws NullPointerException, which is not caught.
            messageDigest.update(source.getBytes());
            return messageDigest.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }


    private static final char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Each byte becomes two characters, high nibble first; the & 0xf masks sign extension, so byte
     * -1 gives "ff" and 0x0A gives "0a".
     */
    public static final String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(hexDigits[(b >> 4) & 0xf]);
            sb.append(hexDigits[b & 0xf]);
        }
        return sb.toString();
    }

    /**
     * Same as the String overload, but it hashes the given bytes directly.
     */
    public static byte[] md5(byte[] source) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(source);
            return messageDigest.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
