/*
 * Calls AccountSdk.getToken in a Robolectric application and records which callback method fires
 * in a list. The single test expects exactly one answer: a failure with ERROR_APP_NOT_INSTALLED,
 * and no success.
 */
package com.heytap.msp.sdk;

import static org.junit.Assert.assertEquals;

import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.result.BaseErrorCode;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An account call that needs authorization first gets the authorization's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthSdkTest {

    @Test
    public void anUnservedAuthorizationAnswersTheAccountCall() {
        // Answers are kept in order, so a success, a second failure or a different code each fails
        // the equality check.
        List<String> answers = new ArrayList<>();
        AccountSdk.getToken(new NoMainThreadCallback<BizResponse<AuthToken>>() {
            @Override
            protected void onSuccess(BizResponse<AuthToken> result) {
                answers.add("success");
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                answers.add("failure " + errorCode);
            }
        });
        // The check runs right after getToken returns, with no looper idling, so the failure must
        // already have been delivered by then.
        assertEquals(List.of("failure " + BaseErrorCode.ERROR_APP_NOT_INSTALLED), answers);
    }
}
