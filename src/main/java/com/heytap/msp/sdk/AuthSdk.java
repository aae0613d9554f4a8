package com.heytap.msp.sdk;

import com.heytap.msp.auth.AuthSuccessListener;
import com.heytap.msp.auth.base.BizAuthRequest;
import com.heytap.msp.auth.base.BizAuthResponse;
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
        // typed as BizAuthResponse and delivered to a NoMainThreadCallback subclass.
        new AuthSdkAgent().execute(new BizAuthRequest(userName, entity), "auth", Response.class, new NoMainThreadCallback<BizResponse<BizAuthResponse>>() {
        }, BizAuthResponse.class);
    }

}
