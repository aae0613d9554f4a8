/*
 * Signs in as a guest with LoginManager.guestId through an asynchronous GuestLoginRequest. On
 * success the returned user info, turned into JSON, goes to StepNotifyResult with an empty token.
 * On failure a toast is shown and the flow restarts at CacheCheckStep with the same guest id. Both
 * outcomes send a tracking event with type 1.
 */
package app.instant;

import android.content.Context;

import com.heytap.instant.game.web.proto.login.LoginRsp;
import com.heytap.instant.game.web.proto.login.UserBasicInfoP;
import com.nearme.play.sdk.common.ObjectToJson;

import org.json.JSONObject;

public class GuestLoginStep extends LoginStep {

    private StepCallback callback;

    public GuestLoginStep(LoginManager account, Context context, StepCallback callback) {
        super(account, context);
        this.callback = callback;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        Logger2.logDebug(getStepName(), "guestLogin " + getAccount().guestId);
        GuestLoginRequest request = new GuestLoginRequest(getContext(), getAccount().guestId);
        request.doRequest(new GuestLoginRequest.GuestLoginCallback() {
            @Override
            public void onLoginResult(boolean success, int errCode, String errMsg, LoginRsp result) {
                if (success) {
                    Logger2.logDebug(getStepName(),
                            "guestLogin->onResponse: success=" + success + ", errCode=" + errCode + ", errMsg=" + errMsg + ", result=" + result);
                    JSONObject userJson = ObjectToJson.toJson(UserBasicInfoP.class, result.getUserInfo());
                    StepNotifyResult.SuccessResult
                            successResult =
                            new StepNotifyResult.SuccessResult(userJson, "", false, false, true);
                    // switchStep runs the next step's onEnter before returning, so the success
                    // event below is sent only after that step has started.
                    getAccount().switchStep(new StepNotifyResult(getAccount(), getContext(), callback, successResult),
                            getStepParams());
                    EventTracker.getInstance().createEvent(getContext(), "2030", "302")
                            .putString("is_succ", "1")
                            .putString("type", "1")
                            .putString("uid", result.getUserInfo().getUid())
                            .send();
                } else {
                    Logger2.logDebug(getStepName(),
                            "guestLogin->onResponse: failed=" + "" + ", errCode=" + errCode + ", errMsg=" + errMsg);
                    // A real-name error also sets useCache to false on the shared LoginManager,
                    // where it stays false until something sets it again.
                    if (PlatformDebugUtil.isRealNameErrorCode(errCode)) {
                        getAccount().useCache = false;
                    }

                    // The toast text is the message followed by the code in parentheses, e.g.
                    // errMsg "timeout" with errCode 12 shows "timeout(12)".
                    ToastUtil2.show(errMsg + "(" + errCode + ")");

                    EventTracker.getInstance().createEvent(getContext(), "2030", "302")
                            .putString("is_succ", "0")
                            .putString("type", "1")
                            .send();

                    // fall back to the regular login flow
                    getAccount().switchStep(new CacheCheckStep(getAccount(), getContext(), getAccount().guestId, callback), getStepParams());
                }
            }
        });
    }

    @Override
    public String getStepName() {
        return "Account.StepGuestLogin";
    }
}
