/*
 * A step that asks the account SDK to sign in again and routes the answer. A logged-in result goes
 * back to StepOppoLogin, which reads the account and its token. Any other result ends in
 * StepNotifyResult with the FAIL_GET_USER_INFO_FAIL code, an empty message, cancellable and not
 * retryable. The StepCallback is passed unchanged to the next step.
 */
package app.instant;

import android.content.Context;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.play.sdk.AccountErrCode;

/**
 * 重新登录
 */
public class StepReSignIn extends LoginStep {
    private StepCallback stepCallback;

    public StepReSignIn(LoginManager loginManager, Context context, StepCallback stepCallback) {
        super(loginManager, context);
        this.stepCallback = stepCallback;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        AccountAgent.reqSignInAccount(getContext(), "com.nearme.play", new AccountNameTask.onReqAccountCallback() {

            public void handleSignInResult(SignInAccount signInAccount) {
                QGLog.logDebug(getStepName(), "reqSignInAccount onReqFinish, signInAccount=" + signInAccount);
                // Only isLogin is checked here. The token is checked by StepOppoLogin, which falls
                // back to StepManualLogin when it is empty.
                if (signInAccount != null && signInAccount.isLogin) {
                    getAccount().switchStep(new StepOppoLogin(getAccount(), getContext(), stepCallback), getStepParams());
                } else {
                    StepNotifyResult.FailedResult failedResult = new StepNotifyResult.FailedResult(AccountErrCode.FAIL_GET_USER_INFO_FAIL.getErrCode(), "", true, false);
                    getAccount().switchStep(new StepNotifyResult(getAccount(), getContext(), stepCallback, failedResult), getStepParams());
                }
            }

            @Override
            public void onReqFinish(Object signInAccount) {
                // The SDK's result is cast here and fed into handleSignInResult.
                handleSignInResult((SignInAccount) signInAccount);
            }

            @Override
            public void onReqStart() {
                QGLog.logDebug(getStepName(), "reqSignInAccount onReqStart");
            }

            @Override
            public void onReqLoading() {
                QGLog.logDebug(getStepName(), "reqSignInAccount onReqLoading");
            }
        });
    }

    @Override
    public String getStepName() {
        return "Account.StepReSignIn";
    }
}
