/*
 * Pairs a byte code with a text label. The class constants ZERO, ONE and MAX_VALUE are shared byte
 * values, and the only constructor sets both fields.
 */
package app.instant;

public class ByteTag {

    public static byte ZERO = 0x00;
    public static byte ONE = 0x01;
    public static byte MAX_VALUE = 0x7F;

    private byte code = ZERO;
    private String label;

    public ByteTag(byte code, String label) {
        this.code = code;
        this.label = label;
    }

    public byte getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
