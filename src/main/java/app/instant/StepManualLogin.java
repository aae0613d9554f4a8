/*
 * A login step that asks the account SDK to sign the user in interactively and then routes the
 * result. A signed-in CN account goes to StepSimpleLogin or AutoLoginStep, depending on
 * simpleLogin. A non-CN account goes to StepNotifyResult with a failure. No login goes to
 * onLoginFail, which opens StepLoginDialog when guest login is allowed and otherwise shows a
 * retry/cancel fail dialog. requestPending is true from onEnter until the SDK callback arrives.
 * onResume and onPause read it one second later, either to recover when no callback came or to
 * dismiss dialogs while the request is still open. All delayed work runs on MessageDispatcher's
 * main handler.
 */
package app.instant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.opnearmesdk.OPUtils;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.utils.MessageDispatcher;

/**
 * 手动登录
 */
public class StepManualLogin extends LoginStep {
    /**
     * true routes a successful sign-in to StepSimpleLogin, false to AutoLoginStep.
     */
    private final boolean simpleLogin;
    /**
     * Read by the delayed checks in onResume and onPause to tell whether the SDK has answered yet.
     */
    private boolean requestPending = false;
    private final StepCallback stepCallback;
    /**
     * Built lazily in onLoginFail and reused while non-null; its retry and cancel handlers set it
     * back to null.
     */
    private Dialog loginDialog;

    public StepManualLogin(LoginManager account, Context context, boolean simpleLogin, StepCallback stepCallback) {
        super(account, context);
        this.simpleLogin = simpleLogin;
        this.stepCallback = stepCallback;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Set before the request starts so a resume that follows immediately still sees the
        // request as open.
        requestPending = true;
        AccountAgent.reqSignInAccount(getContext(), "com.nearme.play", new AccountNameTask.onReqAccountCallback() {
            public void handleSignInResult(SignInAccount signInAccount) {
                requestPending = false;
                // A null account and a not-logged-in account are both treated as failure.
                if (signInAccount == null || !signInAccount.isLogin) {
                    onLoginFail();
                } else {
                    BasicUserInfo userInfo = signInAccount.userInfo;
                    // A missing userInfo skips both the country check and the stats, and the
                    // sign-in still counts as a success.
                    if (userInfo != null) {
                        final boolean isCnCountry = PlatformDebugUtil.isCnAccount(userInfo.country);
                        if (!isCnCountry) {
                            // 非国内用户
                            StepNotifyResult.FailedResult failedResult = new StepNotifyResult.FailedResult(1000,
                                    "not a CN account", true, false);
                            // Failure code 1000, cancellable and not retryable. The return skips
                            // the success routing and cancelFailDialogs.
                            getAccount().switchStep(new StepNotifyResult(getAccount(), getContext(), stepCallback, failedResult), getStepParams());
                            return;
                        }
                        final String age = userInfo.classifyByAge;
                        AccountStats.getInstance().setAccountAgeType("user login2", age);
                        String account = userInfo.userName;
                        AccountStats.getInstance().setUserName("user login2", account);
                    }
                    Log.w(getStepName(), "onEnterStep; onReqFinish; login ok " + (InstantGameSdk.isDebugMode() ? signInAccount : "")
                            + " , simple login is " + simpleLogin);
                    if (simpleLogin) {
                        getAccount().switchStep(new StepSimpleLogin(getAccount(), getContext(), getAccount().guestId, stepCallback),
                                getStepParams());
                    } else {
                        getAccount().switchStep(new AutoLoginStep(getAccount(), getContext(), signInAccount, stepCallback),
                                getStepParams());
                    }
                    // Runs after the next step has been switched in, so leftover login or fail
                    // dialogs disappear 500 ms later.
                    cancelFailDialogs();
                }
            }

            @Override
            public void onReqStart() {
                QGLog.logDebug(getStepName(), "reqSignInAccount.onReqStart");
            }

            @Override
            public void onReqLoading() {
                QGLog.logDebug(getStepName(), "reqSignInAccount.onReqLoading");
            }


            @Override
            public void onReqFinish(Object obj) {
                handleSignInResult((SignInAccount) obj);
            }
        });
    }

    @Override
    public void onResume() {
        // Only a resume that happens while the request is open schedules the recovery check.
        if (requestPending) {
            MessageDispatcher.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again after one second because the callback may have arrived in the
                    // meantime.
                    if (requestPending) {
                        // 登录走到这里，说明登录监听没有回调到
                        if (OPUtils.isOPOS(getContext())) {
                            Log.w(getStepName(), "onGameResume; accountManager isOPOS = true");
                            // On OPOS devices the SDK may already hold a login without ever
                            // calling back. A true isLogin with a non-empty token moves on to
                            // StepOppoLogin, which reads that account.
                            boolean isLogin = AccountAgent.isLogin(getContext(), "com.nearme.play");
                            String token = AccountAgent.getToken(getContext(), "com.nearme.play");
                            if (isLogin && !TextUtils.isEmpty(token)) {
                                Log.w(getStepName(), "onGameResume; AccountManager OPOS not callback but isLogin is true");
                                getAccount().switchStep(new StepOppoLogin(getAccount(), getContext(), stepCallback), getStepParams());
                                return;
                            }
                        }
                        QGLog.logError(getStepName(), "onGameResume; login retry fail, so show dialog");
                        // Any other case still open after one second is handled as a failed login.
                        onLoginFail();
                    } else {
                        QGLog.logError(getStepName(), "onGameResume; nothing");
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        // Every pause posts this check. If the request is still open a second later, it dismisses
        // the shared authConfig dialog and clears it. It also dismisses the fail dialog but keeps
        // the reference for reuse.
        MessageDispatcher.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestPending) {
                    if (getAccount().authConfig != null) {
                        getAccount().authConfig.dismiss();
                        getAccount().authConfig = null;
                    }
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                }
            }
        }, 1000);
    }

    private void onLoginFail() {
        Log.w(getStepName(), "onLoginFail;");
        // Unless no_guest is TRUE, a true useCache sends the flow to StepLoginDialog, where guest
        // login can be offered instead of the fail dialog.
        final boolean noGuestParams = Boolean.TRUE.equals(getStepParams().get("no_guest"));
        if (!noGuestParams) {
            Log.w(getStepName(), "onLoginFail;canUseGuest is " + getAccount().useCache);
            if (getAccount().useCache) {
                getAccount().switchStep(new StepLoginDialog(getAccount(), getContext(), stepCallback), getStepParams());
                return;
            }
        }
        QGLog.logError(getStepName(), "onLoginFail;showDialogNoGuest");
        // Built only once, so repeated failures show the same dialog instead of stacking new ones.
        if (loginDialog == null) {
            loginDialog = AccountUtil.showFailDialog(getContext(), new AccountUtil.FailDialogCallback() {
                @Override
                public void onRetry() {
                    Log.w(getStepName(), "onLoginFail;retry login by guest");
                    // Retry restarts from StepOppoLogin and drops the reference so a later failure
                    // builds a fresh dialog.
                    getAccount().switchStep(new StepOppoLogin(getAccount(), getContext(), stepCallback), getStepParams());
                    loginDialog = null;
                }

                @Override
                public void onCancel() {
                    Log.w(getStepName(), "onLoginFail;cancel");
                    // Unless not_exit_when_cancel is TRUE, cancel leaves the flow. An ad launch
                    // with game info and an Activity context goes to afterGuide; otherwise the
                    // listener gets putInt(null, 0).
                    final boolean notExitWhenCancel = Boolean.TRUE.equals(getStepParams().get("not_exit_when_cancel"));
                    if (!notExitWhenCancel) {
                        boolean launchFromAd = QuitDialogManager.getInstance().isLaunchFromAd();
                        if (launchFromAd) {
                            final Context context = getContext();
                            StatsStore.GameInfo gameInfo = InstantGameSdk.getGameInfo();
                            if (gameInfo != null) {
                                if (context instanceof Activity) {
                                    InstantGameSdk.afterGuide(gameInfo, (Activity) context);
                                    return;
                                }
                            }
                        }
                        getAccount().listener.putInt(null, 0);
                    }
                    loginDialog = null;
                }
            });
        }
        // Shown only when it is not already visible and the context is an Activity that is not
        // finishing. With any other context the dialog is built but never shown.
        if (!loginDialog.isShowing()) {
            if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                loginDialog.show();
            }
        }
    }

    private void cancelFailDialogs() {
        // The 500 ms delay lets the step switch finish before the dialogs are dismissed.
        MessageDispatcher.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getAccount().authConfig != null) {
                    if (getAccount().authConfig.isShowing()) {
                        getAccount().authConfig.dismiss();
                        QGLog.logError(getStepName(), "cancelNoNeedDialog; receive success ,cancel fail dialog1");
                    }
                }
                if (loginDialog != null) {
                    loginDialog.dismiss();
                    QGLog.logError(getStepName(), "cancelNoNeedDialog; receive success ,cancel fail dialog2");
                }
            }
        }, 500);
    }

    @Override
    public String getStepName() {
        return "Account.StepManualLogin";
    }
}
