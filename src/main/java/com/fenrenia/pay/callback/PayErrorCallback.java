/*
 * Reports a pay outcome: failure as a PayError plus a separate int code, and success with its
 * PayInfo.
 */
package com.fenrenia.pay.callback;

import com.fenrenia.pay.entity.PayError;
import com.fenrenia.pay.entity.PayInfo;

public interface PayErrorCallback {

    /**
     * 支付出错
     */
    void onPayError(PayError error, int code);


    /**
     * 支付成功，表示支付已经完成
     */
    void onPaySuccess(PayInfo payInfo);

}
