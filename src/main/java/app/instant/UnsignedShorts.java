/*
 * Widens a short to int without sign extension: -1 becomes 65535.
 */
package app.instant;

public class UnsignedShorts {
    public static int toUnsignedInt(short s) {
        return (s & 0xFFFF);
    }
}
