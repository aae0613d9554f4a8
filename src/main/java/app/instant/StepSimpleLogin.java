/*
 * A step that, once entered, reports success at once when the account SDK already has a login,
 * calling onSuccess(null) without switching steps. Otherwise it hands over to StepManualLogin in
 * simple mode. A successful manual login there comes back to this step.
 */
package app.instant;

import android.content.Context;

import com.heytap.usercenter.accountsdk.AccountAgent;

/**
 * 简单登录
 */
public class StepSimpleLogin extends LoginStep {
    private StepCallback stepCallback;

    public StepSimpleLogin(LoginManager loginManager, Context context, String guestId, StepCallback stepCallback) {
        super(loginManager, context);
        this.stepCallback = stepCallback;
        // guestId on LoginManager changes as soon as the step is constructed, even before it is
        // entered.
        getAccount().guestId = guestId;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        if (AccountAgent.isLogin(getContext(), "com.nearme.play")) {
            if (stepCallback != null) {
                stepCallback.onSuccess(null);
            }
        } else {
            // A true simpleLogin makes StepManualLogin return here after a successful sign-in.
            getAccount().switchStep(new StepManualLogin(getAccount(), getContext(), true, stepCallback), getStepParams());
        }
    }

    @Override
    public String getStepName() {
        return "Account.StepSimpleLogin";
    }
}
