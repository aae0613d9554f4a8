/*
 * Exchanges a cached uid and server token for fresh user info with an asynchronous
 * UserInfoRequest. A reply whose errCode equals AccountErrCode.SUCCESS is reported as success
 * through StepNotifyResult. A transport failure or any other reply falls back to
 * UserCenterLoginStep with the same signed-in account. AutoLoginStep enters this step when its
 * cached entry is stale.
 */
package app.instant;

import android.content.Context;

import com.heytap.instant.game.web.proto.login.UserBasicInfoP;
import com.heytap.instant.game.web.proto.login.UserInfoForStandAloneGRsp;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.play.sdk.AccountErrCode;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.ObjectToJson;
import com.nearme.transaction.TransactionUIListener;

import org.json.JSONObject;

public class PlatformLoginStep extends LoginStep {

    private TransactionUIListener loginTransaction;
    private StepCallback          callback;

    private SignInAccount signInAccount;
    private String        uid;
    private String        token;

    public PlatformLoginStep(LoginManager account, Context context, StepCallback callback, SignInAccount signInAccount, String token, String uid) {
        super(account, context);
        this.callback = callback;
        this.signInAccount = signInAccount;
        this.uid = uid;
        this.token = token;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // The credentials body is built as {"uid":...,"token":...}; the second toString replaces
        // the first, so data ends up holding both fields. A null uid or token leaves that key out,
        // since JSONObject.put with a null value removes the key.
        String data = "";
        JSONObject credentials = new JSONObject();
        try {
            data = credentials.put("uid", uid).toString();
            data = credentials.put("token", token).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the body throws, data stays the empty string and the request is still sent.
        UserInfoRequest loginRequest = new UserInfoRequest(getAccount().guestId, "1", data);
        loginTransaction = new TransactionUIListener() {
            @Override
            protected void onTransactionFailedUI(int type, int id, int code, Object failedReason) {
                Logger2.logDebug(getStepName(),
                        "loginToQuickGameServer onTransactionSuccessUI type=" + type + ", id=" + id + ", code=" + code + ", failedReason=" + failedReason);

                getAccount().switchStep(new UserCenterLoginStep(getAccount(), getContext(), callback, signInAccount),
                        getStepParams());
            }

            @Override
            protected void onTransactionSuccessUI(int type, int id, int code, Object res) {
                handleSuccess(type, id, code, (UserInfoForStandAloneGRsp) res);
            }

            protected void handleSuccess(int type, int id, int code, UserInfoForStandAloneGRsp res) {
                Logger2.logDebug(getStepName(),
                        "loginToQuickGameServer onTransactionSuccessUI type=" + type + ", id=" + id + ", code=" + code + ", res=" + res);
                // The server's errCode is a string, so the SUCCESS code is converted with
                // String.valueOf before comparing; a null response also takes the fallback branch.
                if (res != null && String.valueOf(AccountErrCode.SUCCESS.getErrCode()).equals(res.getErrCode())) {

                    JSONObject userJson = ObjectToJson.toJson(UserBasicInfoP.class, res.getUserInfo());

                    StepNotifyResult.SuccessResult
                            successResult =
                            new StepNotifyResult.SuccessResult(userJson, signInAccount.token, true, true, false);
                    getAccount().switchStep(new StepNotifyResult(getAccount(), getContext(), callback, successResult),
                            getStepParams());
                } else {
                    getAccount().switchStep(new UserCenterLoginStep(getAccount(), getContext(), callback, signInAccount),
                            getStepParams());
                }
            }
        };
        NetworkManager.getInstance().sendRequest(loginRequest, loginTransaction);
    }

    @Override
    public String getStepName() {
        return "Account.StepLoginPlatform";
    }
}
