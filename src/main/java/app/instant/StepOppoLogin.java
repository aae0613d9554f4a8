/*
 * A login step that reads the already signed-in account without prompting the user and routes it.
 * A missing account, a logged-out account or an empty token goes to StepManualLogin with
 * simpleLogin false, which prompts. A non-CN account ends in StepNotifyResult with failure 1000.
 * Anything else continues to AutoLoginStep with the account. The StepCallback is passed through
 * unchanged to whichever step follows.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.play.sdk.InstantGameSdk;

/**
 * 欧珀登录
 */
public class StepOppoLogin extends LoginStep {
    private StepCallback stepCallback;

    public StepOppoLogin(LoginManager loginManager, Context context, StepCallback stepCallback) {
        super(loginManager, context);
        this.stepCallback = stepCallback;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        AccountAgent.getSignInAccount(getContext(), "com.nearme.play", new AccountNameTask.onReqAccountCallback() {
            public void handleSignInResult(SignInAccount signInAccount) {
                // All three conditions, including an empty token, lead to the interactive
                // StepManualLogin.
                if (signInAccount == null || !signInAccount.isLogin || TextUtils.isEmpty(signInAccount.token)) {
                    // In debug mode the whole account object is logged; otherwise only a note when
                    // the account is null.
                    Log.w(getStepName(), "onEnterStep; onReqFinish; no login " + (InstantGameSdk.isDebugMode() ? signInAccount : signInAccount == null ? "account object is null" : ""));
                    getAccount().switchStep(new StepManualLogin(getAccount(), getContext(), false, stepCallback), getStepParams());
                } else {
                    Log.w(getStepName(), "onEnterStep; onReqFinish; login ok " + (InstantGameSdk.isDebugMode() ? signInAccount : ""));
                    BasicUserInfo userInfo = signInAccount.userInfo;
                    // A missing userInfo skips the country check and continues as a normal login.
                    if (userInfo != null) {
                        final boolean isCnCountry = PlatformDebugUtil.isCnAccount(userInfo.country);
                        if (!isCnCountry) {
                            // 非国内用户
                            StepNotifyResult.FailedResult failedResult = new StepNotifyResult.FailedResult(1000,
                                    "not a CN account", true, false);
                            // Cancellable and not retryable; the return keeps the AutoLoginStep
                            // switch from also running.
                            getAccount().switchStep(new StepNotifyResult(getAccount(), getContext(), stepCallback, failedResult), getStepParams());
                            return;
                        }
                    }
                    getAccount().switchStep(new AutoLoginStep(getAccount(), getContext(), signInAccount, stepCallback), getStepParams());
                }
            }

            @Override
            public void onReqStart() {
                QGLog.logDebug(getStepName(), "getSignInAccount.onReqStart");
            }

            @Override
            public void onReqLoading() {
                QGLog.logDebug(getStepName(), "getSignInAccount.onReqLoading");
            }


            @Override
            public void onReqFinish(Object obj) {
                handleSignInResult((SignInAccount) obj);
            }
        });
    }

    @Override
    public String getStepName() {
        return "Account.StepOppoLogin";
    }
}
