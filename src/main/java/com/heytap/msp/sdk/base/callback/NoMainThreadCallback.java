package com.heytap.msp.sdk.base.callback;

/**
 * A callback answered on the thread the answer arrives on, so a caller may wait for it on the
 * main thread. By default it ignores the answer.
 */
public class NoMainThreadCallback<T> extends Callback<T> {

    @Override
    protected void onSuccess(T result) {
    }

    @Override
    protected void onFailure(int errorCode, String errorMsg) {
    }

    @Override
    public boolean needMainThread() {
        return false;
    }
}
