/*
 * Logs in to the platform with the account SDK token by sending a UserCenterLoginRequest and
 * turning the reply into the next step. Transport failures, null replies and error codes become a
 * FailedResult for StepNotifyResult, and a success code becomes a SuccessResult with the user info
 * as JSON. An invalid-token code goes to StepReSignIn a limited number of times before failing
 * through the callback. AutoLoginStep and PlatformLoginStep fall back to this step when the cache
 * cannot be used.
 */
package app.instant;

import android.content.Context;

import com.heytap.instant.game.web.proto.login.UserBasicInfoP;
import com.heytap.instant.game.web.proto.login.UserInfoForStandAloneGRsp;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.play.sdk.AccountErrCode;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.ObjectToJson;
import com.nearme.play.sdk.common.TokenKeys;
import com.nearme.play.sdk.utils.AppInfoUtil;
import com.nearme.transaction.RequestCallback;

import org.json.JSONObject;

public class UserCenterLoginStep extends LoginStep {
    private RequestCallback transaction;
    private StepCallback   callback;

    /**
     * Static, so the invalid-token count is shared by every instance and carries over from one
     * UserCenterLoginStep to the next; only the give-up branch resets it.
     */
    private static int retryCount = 0;
    private static int maxRetries = 1;

    private SignInAccount signInAccount;

    public UserCenterLoginStep(LoginManager account, Context context, StepCallback callback, SignInAccount signInAccount) {
        super(account, context);
        this.callback = callback;
        this.signInAccount = signInAccount;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The ext body holds only the account token under TokenKeys.TOKEN_KEY; if building it
        // throws, the request goes out with an empty ext.
        String ext = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(TokenKeys.TOKEN_KEY, signInAccount.token);
            ext = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Besides the guest id and ext, the request carries this app's package name, the account's
        // device id and the cached version code.
        UserCenterLoginRequest
                request =
                new UserCenterLoginRequest(getAccount().guestId, "1", ext,
                        getContext().getPackageName(),
                        signInAccount.deviceId,
                        AppInfoUtil.getCachedVersionCode());
        transaction = new RequestCallback() {
            @Override
            public void onTransactionFailed(int type, int id, int code, Object failedReason) {
                Logger2.logDebug(getStepName(),
                        "loginToUserCenter onTransactionFailedUI type=" + type + ", id=" + id + ", code=" + code + ", failedReason=" + failedReason);

                // The failure reason's string form is appended to the network-error message after
                // a colon.
                StepNotifyResult.FailedResult failedResult = new StepNotifyResult.FailedResult(AccountErrCode.FAIL_NET_ERROR.getErrCode(), AccountErrCode.FAIL_NET_ERROR.getErrMsg() + ":" + failedReason, true, false);
                getAccount().switchStep(new StepNotifyResult(getAccount(), getContext(), callback, failedResult), getStepParams());

            }

            @Override
            public void onTransactionSuccess(int type, int id, int code, Object res) {
                handleSuccess(type, id, code, (UserInfoForStandAloneGRsp) res);
            }

            public void handleSuccess(int type, int id, int code, UserInfoForStandAloneGRsp res) {
                Logger2.logDebug(getStepName(),
                        "loginToUserCenter onTransactionSuccessUI type=" + type + ", id=" + id + ", code=" + code + ", res=" + res);
                // A null response is reported as FAIL_NET_ERROR.
                if (res == null) {
                    StepNotifyResult.FailedResult failedResult = new StepNotifyResult.FailedResult(AccountErrCode.FAIL_NET_ERROR.getErrCode(), AccountErrCode.FAIL_NET_ERROR.getErrMsg(), true, false);
                    getAccount().switchStep(new StepNotifyResult(getAccount(), getContext(), callback, failedResult), getStepParams());
                    return;
                }
                // The reply's errCode is a string, so each AccountErrCode is compared through
                // String.valueOf.
                if (String.valueOf(AccountErrCode.SUCCESS.getErrCode()).equals(res.getErrCode())) {
                    JSONObject userJson = ObjectToJson.toJson(UserBasicInfoP.class, res.getUserInfo());
                    StepNotifyResult.SuccessResult successResult = new StepNotifyResult.SuccessResult(userJson, signInAccount.token, true, true, false);
                    getAccount().switchStep(new StepNotifyResult(getAccount(), getContext(), callback, successResult), getStepParams());
                } else if (String.valueOf(AccountErrCode.FAIL_TOKEN_INVALID.getErrCode()).equals(res.getErrCode())) {
                    // With maxRetries 1, an invalid-token reply at count 0 triggers a
                    // re-sign-in. The second one fails through the callback directly, without a
                    // step switch, and resets the count to 0.
                    if (retryCount >= maxRetries) {
                        retryCount = 0;
                        if (callback != null) {
                            callback.onFailure(-1, "token pass time and retry " + maxRetries + " times fail");
                        }
                    } else {
                        retryCount++;
                        getAccount().switchStep(new StepReSignIn(getAccount(), getContext(), callback), getStepParams());
                    }
                } else {
                    // Any other code is passed on as the failure; Integer.parseInt requires it to
                    // be a decimal integer string, otherwise NumberFormatException is thrown out
                    // of this callback.
                    StepNotifyResult.FailedResult failedResult = new StepNotifyResult.FailedResult(Integer.parseInt(res.getErrCode()), res.getErrMsg(), true, false);
                    getAccount().switchStep(new StepNotifyResult(getAccount(), getContext(), callback, failedResult), getStepParams());
                }
            }
        };
        NetworkManager.getInstance().sendRequest(request, null, transaction);
    }

    @Override
    public String getStepName() {
        return "Account.StepLoginToPlatformWithUc";
    }
}
