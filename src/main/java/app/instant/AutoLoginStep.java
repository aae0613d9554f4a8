/*
 * Decides how an automatic sign-in continues, using a cached user-info entry looked up by the
 * account token. A missing or unreadable entry sends the flow to UserCenterLoginStep. An entry
 * with uid and token that is older than five minutes, or has no time, goes to PlatformLoginStep
 * with those cached values. A fresh entry is reported as success at once through StepNotifyResult.
 * Every branch hands control on through LoginManager.switchStep with the same step params.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.model.SignInAccount;

import org.json.JSONObject;

public class AutoLoginStep extends LoginStep {

    private StepCallback callback;
    private SignInAccount signInAccount;

    public AutoLoginStep(LoginManager account, Context context, SignInAccount signInAccount, StepCallback callback) {
        super(account, context);
        this.callback = callback;
        this.signInAccount = signInAccount;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        String oToken = signInAccount.token;
        JSONObject cacheObj = PlatformDebugUtil.getCachedUserInfo(getContext(), oToken);
        Logger2.logDebug(getStepName(), "oToken=" + (TextUtils.isEmpty(oToken) ? "" : "***"));
        if (cacheObj == null) {
            Logger2.logDebug(getStepName(), "no cache");
            getAccount().switchStep(new UserCenterLoginStep(getAccount(), getContext(), callback, signInAccount), getStepParams());
        } else {
            JSONObject jsonObject = null;
            long time = 0;
            String serverToken = null;
            String uid = null;
            try {
                // getString throws when uid or token is missing, which leaves jsonObject null so
                // the entry is handled as no cache; a missing time reads as 0.
                uid = cacheObj.getString("uid");
                serverToken = cacheObj.getString("token");
                time = cacheObj.optLong("time", 0);
                if (!TextUtils.isEmpty(serverToken) && !TextUtils.isEmpty(uid)) {
                    jsonObject = cacheObj;
                }
            } catch (Exception e) {
                // an incomplete cache entry counts as no cache
            }
            // The freshness window is 5 * 60 * 1000 = 300000 ms: an entry saved at t is still used
            // at t + 299999 and goes to PlatformLoginStep from t + 300000 on. A time of 0 or less
            // always counts as stale.
            if (jsonObject == null || time <= 0 || System.currentTimeMillis() - time >= 5 * 60 * 1000) {
                if (jsonObject != null) {
                    Logger2.logDebug(getStepName(), "cache expired(失效)");
                    getAccount().switchStep(new PlatformLoginStep(getAccount(), getContext(), callback, signInAccount, serverToken, uid), getStepParams());
                } else {
                    Logger2.logDebug(getStepName(), "no cache");
                    getAccount().switchStep(new UserCenterLoginStep(getAccount(), getContext(), callback, signInAccount), getStepParams());
                }
            } else {
                Logger2.logDebug(getStepName(), "cache valid(有效)");
                StepNotifyResult.SuccessResult
                        successResult =
                        new StepNotifyResult.SuccessResult(jsonObject, oToken, false, true, false);
                getAccount().switchStep(new StepNotifyResult(getAccount(), getContext(), callback, successResult), getStepParams());
            }
        }
    }

    @Override
    public String getStepName() {
        return "Account.StepAutoLoginToPlatform";
    }
}
