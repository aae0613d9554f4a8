package app.instant;

import java.util.Arrays;

/**
 * Decodes Base64 notation.
 */
public class Base642 {

    final static byte[] LINE_BREAK = ("\r\n").getBytes();

    /* ******** D E C O D I N G   T A B L E ******** */
    final private static byte[] DECODE_TABLE = new byte[255];

    static {

        for (int i = 0; i < 255; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }

        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (26 + i - 97);
        }

        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (52 + i - 48);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    /* ******** E N C O D I N G   T A B L E ******** */
    private static byte[] ENCODE_TABLE = new byte[64];

    static {
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (byte) (i + 65);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (byte) (j + 97);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (byte) (j + 48);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';

    }

    public static byte[] decode(byte[] source) {
        // Remove characters which aren't part of the alphabet
        source = stripInvalid(source);
        if (source.length == 0) {
            return new byte[0];
        }
        // Adjust the new source according to padding
        int adjSrcLength = source.length;
        while (source[adjSrcLength - 1] == '=') {
            if (--adjSrcLength == 0) {
                return new byte[0];
            }
        }
        // A single leftover char carries no complete byte
        if (adjSrcLength % 4 == 1) {
            adjSrcLength--;
        }
        // Pad the source to whole 4-char blocks
        source = Arrays.copyOf(source, (adjSrcLength + 3) / 4 * 4);
        Arrays.fill(source, adjSrcLength, source.length, (byte) '=');
        // Compute the number of blocks 4-char blocks
        int numBlocks = source.length / 4;
        // Allocate result buffer
        byte[] result = new byte[adjSrcLength - numBlocks];

        int srcIdx = 0;
        int dstIdx = 0;
        byte c0;
        byte c1;
        byte c2;
        byte c3;
        // Process all 4-char blocks
        for (int i = 0; i < numBlocks; i++) {
            c0 = DECODE_TABLE[source[srcIdx + 0]];
            c1 = DECODE_TABLE[source[srcIdx + 1]];
            c2 = source[srcIdx + 2];
            c3 = source[srcIdx + 3];
            if (c2 != '=' && c3 != '=') {
                c2 = DECODE_TABLE[c2];
                c3 = DECODE_TABLE[c3];
                result[dstIdx] = (byte) (c0 << 2 | c1 >> 4);
                result[dstIdx + 1] = (byte) (((c1 & 0xf) << 4) | ((c2 >> 2) & 0xf));
                result[dstIdx + 2] = (byte) (c2 << 6 | c3);
            } else if (c2 == '=') {
                result[dstIdx] = (byte) (c0 << 2 | c1 >> 4);
            } else if (c3 == '=') {
                c2 = DECODE_TABLE[c2];
                result[dstIdx] = (byte) (c0 << 2 | c1 >> 4);
                result[dstIdx + 1] = (byte) (((c1 & 0xf) << 4) | ((c2 >> 2) & 0xf));
            }
            srcIdx += 4;
            dstIdx += 3;
        }
        return result;
    }

    /**
     * Strips out illegal characters in Base64 content.
     *
     * @param source the base64 String (in byte array format) to be stripped of illegal characters
     * @return the stripped Base64 byte array
     */
    static byte[] stripInvalid(byte source[]) {
        byte dest[] = new byte[source.length];
        int j = 0;
        for (int i = 0; i < source.length; i++) {
            if (isValidBase64Byte(source[i])) {
                dest[j++] = source[i];
            }
        }
        byte ret[] = new byte[j];
        System.arraycopy(dest, 0, ret, 0, j);
        return ret;
    }

    /**
     * * Verifies that the byte is a valid Base64 alphabet character
     */
    private static boolean isValidBase64Byte(byte aByte) {
        if (aByte == '=') {
            return true;
        } else if (aByte >= 0 && DECODE_TABLE[aByte] != -1) {
            return true;
        } else {
            return false;
        }
    }
}
