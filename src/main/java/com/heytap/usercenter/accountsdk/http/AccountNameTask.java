package com.heytap.usercenter.accountsdk.http;

/**
 * Holder of the callback that account requests report through.
 */
public class AccountNameTask {

    /**
     * Told when a request starts, while it loads and, with its answer, when it finishes.
     */
    public interface onReqAccountCallback<T> {

        void onReqStart();

        void onReqLoading();

        void onReqFinish(T result);
    }
}
