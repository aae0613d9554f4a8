/*
 * Turns bytes into lower-case hex text, high nibble first, two characters per byte.
 */
package org.brivirel.common.utils;

public class HexUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The bytes as lower-case hex, two digits a byte.
     */
    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int k = 0; k < bytes.length; k++) {
            // Masking drops sign extension: byte -1 shifts to -1, and & 0xf yields 15, so 'f'.
            chars[2 * k] = HEX[(bytes[k] >> 4) & 0xf];
            chars[2 * k + 1] = HEX[bytes[k] & 0xf];
        }
        return new String(chars);
    }
}
