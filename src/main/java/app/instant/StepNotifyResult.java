/*
 * The step that reports a login outcome to LoginManager and normally ends the flow. It carries a
 * Result: a SuccessResult with login info and a token, or a FailedResult with a code and a
 * message. onEnter branches on isSuccess and casts to the matching class. For that reason
 * isSuccess must return true exactly for SuccessResult and false for FailedResult. A failure
 * always switches to a null step. A success does so only when real-name handling is skipped or the
 * no_real_name param is TRUE.
 */
package app.instant;

import android.content.Context;

import com.nearme.play.sdk.InstantGameSdk;

import org.json.JSONObject;

/**
 * 通知结果
 */
public class StepNotifyResult extends LoginStep {
    /**
     * onEnter uses this value to pick the class it casts to.
     */
    public interface Result {
        boolean isSuccess();
    }

    public static class SuccessResult implements Result {
        JSONObject loginInfo;
        String token;
        boolean cancellable;
        boolean canRetry;
        /**
         * When true, the user config token is not updated and the flow ends right after
         * onLoginSuccess.
         */
        boolean skipRealName = false;

        public SuccessResult(JSONObject loginInfo, String token, boolean cancellable, boolean canRetry, boolean skipRealName) {
            this.loginInfo = loginInfo;
            this.token = token;
            this.cancellable = cancellable;
            this.canRetry = canRetry;
            this.skipRealName = skipRealName;
        }

        @Override
        public boolean isSuccess() {
            return true;
        }
    }

    public static class FailedResult implements Result {
        int code;
        String message;
        boolean cancellable;
        /**
         * When true, the failed login may be retried.
         */
        boolean canRetry = false;

        public FailedResult(int code, String message, boolean cancellable, boolean canRetry) {
            this.code = code;
            this.message = message;
            this.cancellable = cancellable;
            this.canRetry = canRetry;
        }

        @Override
        public boolean isSuccess() {
            return false;
        }
    }

    private Result result;
    private StepCallback stepCallback;

    public StepNotifyResult(LoginManager account, Context context, StepCallback stepCallback, Result result) {
        super(account, context);
        this.result = result;
        this.stepCallback = stepCallback;
    }

    @Override
    public void onEnter() {
        // A null result makes the step do nothing, not even switch away.
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            final SuccessResult successResult = (SuccessResult) result;
            // An exception from onLoginSuccess is printed and swallowed, so the token update and
            // step switch below still run.
            try {
                getAccount().onLoginSuccess(getContext(), getAccount().guestId, stepCallback,
                        successResult.loginInfo, successResult.token, successResult.cancellable, successResult.canRetry, successResult.skipRealName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!successResult.skipRealName) {
                // loginInfo must be non-null here. optString returns "" when the "token" key is
                // absent.
                InstantGameSdk.getUserConfig().setToken(successResult.loginInfo.optString("token"));
            }
            // Without either flag this step makes no switch itself.
            final boolean ignoreNextStep = successResult.skipRealName || Boolean.TRUE.equals(getStepParams().get("no_real_name"));
            if (ignoreNextStep) {
                getAccount().switchStep(null, getStepParams());
            }
        } else {
            try {
                final FailedResult failedResult = (FailedResult) result;
                getAccount().onLoginFailed(getContext(), getAccount().guestId, stepCallback,
                        failedResult.code, failedResult.message, failedResult.cancellable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flow ends even if onLoginFailed threw.
            getAccount().switchStep(null, getStepParams());
        }
    }

    @Override
    public String getStepName() {
        return "Account.StepNotifyResult";
    }
}
