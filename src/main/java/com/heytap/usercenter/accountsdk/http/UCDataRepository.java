package com.heytap.usercenter.accountsdk.http;

import android.content.Context;

import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;

/**
 * Account requests made with a token the account app handed out. The account profile server is
 * not part of this build, so the answer holds what the request carries: the account is signed in
 * with that token and device id, without a profile.
 */
public final class UCDataRepository {

    private UCDataRepository() {
    }

    public static void reqAccountInfo(Context context, String token, String deviceId, String appId,
                                      AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (callback == null) {
            return;
        }
        SignInAccount account = new SignInAccount();
        account.isLogin = true;
        account.token = token;
        account.deviceId = deviceId;
        account.resultCode = "1000";
        account.resultMsg = StatusCodeUtil.matchResultMsg("1000");
        callback.onReqFinish(account);
    }
}
