/*
 * Receives the final result of an order, success or failure, and each call gets a Context and the
 * PayInfo.
 */
package com.fenrenia.pay.callback;

import android.content.Context;

import com.fenrenia.pay.entity.PayInfo;

public interface PayResultCallback {

    /**
     * 充值成功的回调
     */
    void onOrderSuccess(Context context, PayInfo payInfo);

    /**
     * 充值失败的回调
     */
    void onOrderFailure(Context context, PayInfo payInfo);

}
