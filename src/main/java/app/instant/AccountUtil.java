package app.instant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * Account actions outside the game's own login call: switching account from the debug panel, the
 * dialog shown when a login fails with no guest fallback, and the guest login check.
 */
public class AccountUtil {

    public interface FailDialogCallback {
        void onRetry();

        void onCancel();
    }

    /**
     * Runs the same login flow as the game's base.login call, without a result callback.
     * useCache lets a failed sign-in fall back to the login dialog with its guest choice.
     */
    public static void login(Activity activity, String func, JSONObject params, boolean useCache) {
        LoginManager.getInstance().useCache = useCache;
        CpLoginHandler.login(activity, params, func, null);
    }

    /**
     * Forgets the session and stored uid, then asks the account app to sign out.
     */
    public static void logout(Activity activity, String appId) {
        LoginManager account = LoginManager.getInstance();
        account.token = null;
        account.uid = null;
        account.isGuest = false;
        account.loginSucceeded = false;
        PlatformDebugUtil.saveCachedPlatUid(activity, null);
        AccountAgent.reqLogout(activity, appId);
    }

    /**
     * Builds, but does not show, the login dialog without its guest button: confirm retries,
     * the action button cancels. Both dismiss the dialog first.
     */
    public static Dialog showFailDialog(Context context, final FailDialogCallback callback) {
        LoginDialog dialog = new LoginDialog(context);
        dialog.setSecondaryVisible(false);
        dialog.setButtonListener(new LoginDialog.ButtonListener() {
            @Override
            public void onConfirm(LoginDialog dlg) {
                dlg.dismiss();
                callback.onRetry();
            }

            @Override
            public void onSecondary(LoginDialog dlg) {
            }

            @Override
            public void onAction(LoginDialog dlg) {
                dlg.dismiss();
                callback.onCancel();
            }
        });
        return dialog;
    }

    /**
     * Guest login is refused while the cloud's real-name switch, stored by
     * PlatformDebugUtil.setRealNameSwitch, is on.
     */
    public static boolean isGuestLoginBlocked() {
        return SharedPreferencesUtil.getInt(com.nearme.common.util.AppUtil.getAppContext(), "qg_account.pref",
                "rn_switch", 0) != 0;
    }
}
