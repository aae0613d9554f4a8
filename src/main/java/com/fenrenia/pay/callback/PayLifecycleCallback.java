/*
 * Two hooks without arguments that mark the start and the finish of a payment.
 */
package com.fenrenia.pay.callback;

public interface PayLifecycleCallback {

    /**
     * 支付开始
     */
    void onStart();

    /**
     * 支付结束
     */
    void onFinish();

}
