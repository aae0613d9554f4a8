/*
 * Callback for the login outcome: success gets a Context, whether login was Auto or Manual, and
 * the PayInfo, and failure gets no type.
 */
package com.fenrenia.pay.callback;

import android.content.Context;

import com.fenrenia.pay.entity.PayInfo;

public interface ILoginCallback {

    enum LoginSuccessType {
        Auto,
        Manual
    }


    /**
     * 登录成功
     */
    void onLoginSuccess(Context context, LoginSuccessType type, PayInfo payInfo);


    /**
     * 登录失败
     */
    void onLoginFailed(Context context, PayInfo payInfo);

}
