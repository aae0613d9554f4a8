package com.qq.e.comm.util;

/** Stand-in for the ad SDK's AdError: an error code and message. */
public class AdError {
    /** What the stand-in SDK answers every request with: it has no ads to fill. */
    static final AdError NO_FILL = new AdError(5004, "No ad fill: the ad network is not available in this build");

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Tells the listener, on the main thread as the SDK would, that no ad filled the request. */
    public static void postNoFill(java.util.function.Consumer<AdError> listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.accept(NO_FILL));
    }
}
