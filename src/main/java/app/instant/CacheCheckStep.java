/*
 * Chooses between the cached-token login path and the login dialog as an early branch of the login
 * step chain, passing its step params on unchanged.
 */
package app.instant;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class CacheCheckStep extends LoginStep {

    private StepCallback callback;
    private String        accountId;

    public CacheCheckStep(LoginManager account, Context context, String accountId, StepCallback callback) {
        super(account, context);
        this.accountId = accountId;
        this.callback = callback;
    }

    /**
     * Records accountId as the guestId for later requests. Stored cache that is not suppressed
     * leads to StepOppoLogin; otherwise StepLoginDialog is shown.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        // guestId is read later by GuestLoginStep and by the requests built in PlatformLoginStep
        // and UserCenterLoginStep.
        getAccount().guestId = accountId;

        boolean result = PlatformDebugUtil.hasAccountToken(getContext());
        HashMap<String, Object> stepParams = getStepParams();
        // The skip flag counts only when the param holds Boolean.TRUE; a missing key, null params,
        // or a value such as the string "true" leave the cached token in use.
        boolean notUseCachedLoginToken = false;
        if (stepParams != null) {
            Object object = stepParams.get("not_use_cached_login_token");
            if (Boolean.TRUE.equals(object)) {
                notUseCachedLoginToken = true;
            }
        }
        if (result && !notUseCachedLoginToken) {
            Log.w(getStepName(), "have cache");
            getAccount().switchStep(new StepOppoLogin(getAccount(), getContext(), callback), getStepParams());
        } else {
            Log.w(getStepName(), "no cache");
            getAccount().switchStep(new StepLoginDialog(getAccount(), getContext(), callback), getStepParams());
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }

    @Override
    public String getStepName() {
        return "Account.StepLogin";
    }
}
