package com.heytap.msp.sdk.base.callback;

/**
 * Told how a call ended. The answer comes on the main thread.
 */
public abstract class Callback<T> {

    protected abstract void onSuccess(T result);

    protected abstract void onFailure(int errorCode, String errorMsg);

    /**
     * Hands a success to {@link #onSuccess}.
     */
    public void callSuccess(T result) {
        onSuccess(result);
    }

    /**
     * Hands a failure to {@link #onFailure}.
     */
    public void callFailure(int errorCode, String errorMsg) {
        onFailure(errorCode, errorMsg);
    }

    /**
     * Whether the answer must be posted to the main thread.
     */
    public boolean needMainThread() {
        return true;
    }
}
