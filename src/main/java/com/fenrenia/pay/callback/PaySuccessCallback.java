package com.fenrenia.pay.callback;

import android.content.Context;

import com.fenrenia.pay.entity.PayInfo;

/**
 * Only onPayCompleted is given a Context; onPayFinished gets just the PayInfo.
 */
public interface PaySuccessCallback {

    /**
     * 支付完成
     */
    void onPayCompleted(Context context, PayInfo payInfo);


    /**
     * 支付结束
     */
    void onPayFinished(PayInfo payInfo);

}
