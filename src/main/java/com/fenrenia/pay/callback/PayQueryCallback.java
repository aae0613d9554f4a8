/*
 * Receives the result of an order status query, success or failure, each with the PayInfo.
 */
package com.fenrenia.pay.callback;

import com.fenrenia.pay.entity.PayInfo;

public interface PayQueryCallback {

    /**
     * 查询成功
     */
    void onPayCheckSuccess(PayInfo payInfo);


    /**
     * 查询失败
     */
    void onPayCheckFailed(PayInfo payInfo);

}
