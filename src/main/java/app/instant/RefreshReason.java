package app.instant;

/**
 * A request to refresh the floating panel; a higher code outranks a lower one.
 */
public class RefreshReason {
    /** Codes at or below this level never force an immediate refresh. */
    public static final int MIN_LEVEL = 0;
    public static final int ONE = 1;

    private final int code;
    private final String reason;

    public RefreshReason(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "RefreshReason{" + code + ", " + reason + "}";
    }
}
