package com.heytap.msp.sdk;

import com.heytap.msp.account.AccountOperation;
import com.heytap.msp.auth.AuthSuccessListener;
import com.heytap.msp.auth.base.BizAuthRequest;
import com.heytap.msp.auth.base.BizAuthResponse;
import com.heytap.msp.auth.error.AuthErrorCode;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.agent.AuthSdkAgent;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;

/**
 * Authorization operation
 */
public class AuthSdk {

    /**
     * authorize
     */
    public static void authorize(String userName, String entity, Request request, AuthSuccessListener cb) {
        // Sends the "auth" method with a request built from userName and entity. The result is
        // typed as BizAuthResponse: a granted authorization runs cb, anything else answers the
        // caller's request with the failure.
        new AuthSdkAgent().execute(new BizAuthRequest(userName, entity), "auth", Response.class, new NoMainThreadCallback<BizResponse<BizAuthResponse>>() {
            @Override
            protected void onSuccess(BizResponse<BizAuthResponse> result) {
                if (result.getData() != null && result.getData().authorized) {
                    cb.onSuccess();
                } else {
                    onFailure(AuthErrorCode.ERROR_APP_CAPACITY_AUTH, "not authorized for " + userName);
                }
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                AccountOperation.answerFail(request, errorCode, errorMsg);
            }
        }, BizAuthResponse.class);
    }

}
