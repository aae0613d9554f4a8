/*
 * A login step that shows a dialog with account login, an optional guest login and a cancel
 * action, then moves LoginManager to the chosen step. onEnter does nothing if the dialog stored in
 * authConfig is still showing. Otherwise it posts showDialog to the main handler with a 200 ms
 * delay. The step params "no_guest" and "not_exit_when_cancel" decide whether the guest button
 * appears and what cancel does. The StepCallback is handed unchanged to whichever step follows.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.utils.MessageDispatcher;

/**
 * 显示登录弹窗
 */
public class StepLoginDialog extends LoginStep {
    /**
     * Passed to every following step so the final result reaches the original caller.
     */
    private final StepCallback stepCallback;

    public StepLoginDialog(LoginManager account, Context context, StepCallback stepCallback) {
        super(account, context);
        this.stepCallback = stepCallback;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        Log.w(getStepName(), "dialog is " + getAccount().authConfig);
        // Re-entering this step while the earlier dialog is visible would otherwise stack a second
        // dialog.
        if (getAccount().authConfig != null && getAccount().authConfig.isShowing()) {
            return;
        }

        QGLog.logDebug(getStepName(), "context=" + getContext());
        // The dialog is created and shown on the main thread 200 ms later.
        MessageDispatcher.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        }, 200);
    }

    private void showDialog() {
        final Context context = getContext();
        final LoginDialog loginDialog = new LoginDialog(context);

        // 校验游客登录是否可用
        final boolean noGuestParams = Boolean.TRUE.equals(getStepParams().get("no_guest"));

        // The guest button appears only when useCache is true, guest login is not blocked and
        // no_guest is not TRUE; for example, useCache true with no_guest TRUE hides it.
        final boolean canSupportGuest = getAccount().useCache;
        final boolean canNotUseGuest = AccountUtil.isGuestLoginBlocked();
        loginDialog.setSecondaryVisible(canSupportGuest && !canNotUseGuest && !noGuestParams);

        // 校验点击取消时是否退出
        final boolean notExitWhenCancel = Boolean.TRUE.equals(getStepParams().get("not_exit_when_cancel"));
        // With not_exit_when_cancel TRUE the action button shows the exitHint text, and pressing
        // it only dismisses the dialog.
        if (notExitWhenCancel) {
            loginDialog.setActionText(getContext().getResources().getString(SdkResourceIds.Strings.exitHint));
        }

        loginDialog.setButtonListener(new LoginDialog.ButtonListener() {
            @Override
            public void onConfirm(LoginDialog dlg) {
                Log.w(getStepName(), "onBtnLoginClick;");
                dlg.dismiss();
                // Confirm continues with StepOppoLogin using the same step params.
                getAccount().switchStep(new StepOppoLogin(getAccount(), getContext(), stepCallback), getStepParams());
            }

            @Override
            public void onSecondary(LoginDialog dlg) {
                Log.w(getStepName(), "onBtnGuestLoginClick;");
                dlg.dismiss();
                // The guest button continues with GuestLoginStep using the same step params.
                getAccount().switchStep(new GuestLoginStep(getAccount(), getContext(), stepCallback), getStepParams());
            }

            @Override
            public void onAction(LoginDialog dlg) {
                Log.w(getStepName(), "onBtnCancelClick;");
                dlg.dismiss();
                // Otherwise cancel leaves the flow. An ad launch with game info and an Activity
                // context goes to afterGuide; every other case calls putInt(null, 0).
                if (!notExitWhenCancel) {
                    boolean launchFromAd = QuitDialogManager.getInstance().isLaunchFromAd();
                    if (launchFromAd) {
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
            }
        });
        // For a finishing Activity nothing is shown, and authConfig keeps its previous value.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        loginDialog.show();
        // Stored on LoginManager so later steps such as StepManualLogin can check or dismiss it.
        getAccount().authConfig = loginDialog;
    }

    @Override
    public String getStepName() {
        return "Account.StepLoginDialog";
    }
}
