package com.fenrenia.pay.callback;

import android.content.Context;

import com.fenrenia.pay.entity.PayInfo;

/**
 * Only onPayFailed is given a Context; onPaySuccess gets just the PayInfo.
 */
public interface PaySuccessCallback {

    /**
     * 支付失败
     */
    void onPayFailed(Context context, PayInfo payInfo);


    /**
     * 支付成功
     */
    void onPaySuccess(PayInfo payInfo);

}
