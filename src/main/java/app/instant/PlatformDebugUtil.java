/*
 * Static helpers for the SDK's account and real-name flow. They cover device-id encryption, token
 * and sign-in checks, a shared RealNameManager configuration, SharedPreferences caches for user
 * info and the platform uid, and a region check that can block play with a dialog. aesEncrypt is
 * used both by getEncryptedDeviceId and by the real-name request signature. sDialogShowing is set
 * and cleared only by the not-CN dialog's show and dismiss listeners. sCallbackInstance is built
 * once, on first request.
 */
package app.instant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.common.util.DeviceUtil;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.LoginResultCallback;
import com.nearme.play.sdk.PlaySdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.common.Base64Util;
import com.nearme.play.sdk.common.DialogUtil;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.play.sdk.utils.NativeUtil;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;
import com.nearme.play.sdk.utils.ThreadUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformDebugUtil {

    public static boolean sAccountFlag;
    public static int sStateCode = -1;

    /**
     * Created lazily by getAccountCallback and reused afterwards.
     */
    private static RealNameManager.RealNameConfig sCallbackInstance;
    /**
     * True from the moment the not-CN dialog appears until it is dismissed; stops a second copy
     * from being shown.
     */
    private static boolean sDialogShowing;

    public static String getDeviceId(Context context) {
        String phoneId = DeviceUtil.getDeviceId(context);
        return phoneId;
    }

    public static String getDeviceSerial() {
        return DeviceUtil.getSerial();
    }

    public static String getEncryptedDeviceId(Context context) {
        String phoneId = DeviceUtil.getDeviceId(context);
        // Without a device id nothing is encrypted, and the caller gets an empty string rather
        // than null.
        if (TextUtils.isEmpty(phoneId)) {
            return "";
        }
        String key = NativeUtil.getGuestKey();
        String enPhoneId = aesEncrypt(phoneId, key);
        return enPhoneId;
    }

    /**
     * Despite the parameter names, keyString is the plaintext and ivString supplies the key bytes.
     * Those bytes must be a valid AES key length (16, 24 or 32) and at least 16 long for the IV.
     * If they are not, or on any other failure, the exception is printed and an empty string is
     * returned. The fixed IV means equal input and key always give the same Base64 output.
     */
    public static String aesEncrypt(String keyString, String ivString) {
        String encodePid = "";
        try {
            byte[] keys = ivString.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keys, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // 密钥前16字节同时作为IV
            IvParameterSpec iv = new IvParameterSpec(keys, 0, 16);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
            byte[] encrypt = cipher.doFinal(keyString.getBytes(StandardCharsets.UTF_8));
            encodePid = Base64Util.encodeBase64(encrypt);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return encodePid;
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Both click handlers call the callback without a null check, so callback must not be null.
     */
    public static Dialog createConfirmDialog(Context context, final DialogCallback
            callback) {
        return DialogUtil
                .showTwoButtonDialog(context, context.getString(SdkResourceIds.StringRes.confirm_dialog_title),
                        context.getString(SdkResourceIds.StringRes.confirm_dialog_message),
                        SdkResourceIds.StringRes.confirm_dialog_cancel, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                callback.onCancel();
                            }
                        }, SdkResourceIds.StringRes.confirm_dialog_ok,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                callback.onConfirm();
                            }
                        });
    }

    public static String getUserAccount(Context context) {
        return LoginManager.getInstance().getUid(context);
    }

    public static String getAccountToken(Context context) {
        // Returns null without asking AccountAgent until the account client is initialised.
        if (!AccountAgentClient.sIsInit) {
            return null;
        }
        return AccountAgent.getToken(context, "com.nearme.play");
    }

    public static boolean hasAccountToken(Context context) {
        // Unlike getAccountToken, this queries AccountAgent without checking sIsInit first.
        boolean ret = AccountAgent.isLogin(context, "com.nearme.play");
        Logger2.logDebug("Account.Util", "hasToken: ret1=" + ret);
        return ret;
    }

    /**
     * Asks the account SDK for the signed-in account and reports only pass or fail. It sends
     * (true, 0) when the account is logged in with a non-empty token, otherwise (false, -1). The
     * message is always an empty string and the last argument null. The result arrives on a
     * background thread, so UI work in the callback needs a thread switch.
     */
    public static void requestSignInAccount(final Context context, final LoginResultCallback callback) {
        AccountAgent.getSignInAccount(context, "com.nearme.play", new AccountNameTask
                .onReqAccountCallback() {
            @Override
            public void onReqStart() {
                Logger2.logDebug("Account.Util", "getSignInAccount.onReqStart");
            }

            @Override
            public void onReqLoading() {
                Logger2.logDebug("Account.Util", "getSignInAccount.onReqLoading");
            }

            @Override
            public void onReqFinish(Object o) {
                // A null result is handled below as not logged in.
                SignInAccount signInAccount = (SignInAccount) o;
                Logger2.logDebug("Account.Util", "getSignInAccount.onReqFinish " +
                        "signInAccount=" + signInAccount);
                ThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public void run() { // 校验是否返回 accessToken
                        if (signInAccount == null ||
                                !signInAccount.isLogin ||
                                TextUtils.isEmpty(signInAccount.token)) {
                            if (callback != null) {
                                callback.onLoginResult(false, -1,
                                        "", null);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onLoginResult(true, 0,
                                    "", null);
                        }

                    }
                });
            }

        });
    }

    public static void setRealNameSwitch(int switchCode) {
        // Written to the same qg_account.pref file that holds the cached platform uid.
        SharedPreferencesUtil.commitInt(com.nearme.common.util.AppUtil.getAppContext(), "qg_account.pref",
                "rn_switch", switchCode);
        Logger2.logDebug("Account", "setRealNameSwitch=" + switchCode);
    }

    public static RealNameManager.RealNameConfig getAccountCallback() {
        // Built on the first call; every later call returns the same object.
        if (sCallbackInstance == null) {
            sCallbackInstance = new RealNameManager.RealNameConfig() {
                @Override
                public String getAppId() {
                    return URLConfig.getBaseUrl();
                }

                @Override
                public void sendRequest(PostRequest request, com.nearme.transaction.MainThreadTransactionCallback listener) {
                    NetworkManager.getInstance().sendRequest(request, listener);
                }

                @Override
                public String getAccountId() {
                    return AccountStats.getInstance().getUid();
                }

                @Override
                public String getSign(String time) {
                    // Signs the time with the same guest key used for device ids, so a key
                    // aesEncrypt rejects makes the sign an empty string.
                    return aesEncrypt(time, NativeUtil.getGuestKey());
                }

                @Override
                public String getToken() {
                    String token = null;
                    // The token value comes from the game's package name and is null when no game
                    // info is loaded.
                    StatsStore.GameInfo gameInfo = PlaySdk.getGameInfo();
                    if (gameInfo != null) {
                        token = gameInfo.getPkgName();
                    }
                    return token;
                }
            };
        }
        return sCallbackInstance;
    }

    public static JSONObject getCachedUserInfo(Context context, String oToken) {
        SharedPreferences sp = context.getSharedPreferences("acc_usr_ifo", Context.MODE_PRIVATE);
        // Entries are keyed by token; for example, token "abc" is stored under "UINFO#abc". A
        // missing, empty or unparsable value yields null.
        final String infoKey = "UINFO#" + oToken;
        String json = sp.getString(infoKey, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveCachedUserInfo(Context context, String oToken, JSONObject userInfo,
                                          boolean updateTimeStamp) {
        Logger2.logDebug("Account.Util", "saveCacheUserInfo userInfo="
                + userInfo + ",updateTimeStamp=" + updateTimeStamp);
        if (userInfo == null) {
            return;
        }
        // The time field is added to the caller's own JSONObject, so the caller sees it too.
        if (updateTimeStamp) {
            try {
                userInfo.put("time", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Checked after the timestamp step, so a null context still updates userInfo but stores
        // nothing.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("acc_usr_ifo", Context.MODE_PRIVATE);
        final String infoKey = "UINFO#" + oToken;
        // clear() first removes every earlier entry, so the file holds only the latest token's
        // info, and a read with any other token then returns null.
        sp.edit().clear().putString(infoKey, userInfo.toString()).apply();
    }

    public static void saveCachedPlatUid(Context context, String uid) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("qg_account.pref",
                Context.MODE_PRIVATE);
        sp.edit().putString("cache_plat_uid", uid).apply();
    }

    public static String getCachedPlatUid(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("qg_account.pref",
                Context.MODE_PRIVATE);
        // Returns an empty string when no uid was saved, and null only when context is null.
        return sp.getString("cache_plat_uid", "");
    }

    /**
     * 检测是否是国内账号【云端开这个需要检测】
     */
    public static boolean checkCnAccount(Context context, String countryCode) {
        // With the cloud switch off, every account passes whatever its country.
        if (!EngineConfigManager.getInstance().isCnAccountOn()) {
            Log.w("Account.Util-EngineAntiAddictionManagerII", "cloud config status is " +
                    "false");
            return true;
        }
        // A non-CN account always fails, but the blocking dialog appears only when context is an
        // Activity that is not finishing and no copy is already up.
        if (!isCnAccount(countryCode)) {
            if (context instanceof Activity) {
                com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog cnDialog = createNotCnDialog((Activity) context);
                if (cnDialog != null && !sDialogShowing) {
                    Log.w("Account.Util-EngineAntiAddictionManagerII", "showNotCnAccountDialog");
                    cnDialog.show();
                }
            }
            return false;
        }
        return true;
    }

    public static boolean isCnAccount(String countryCode) {
        // An unknown country code counts as CN, and matching ignores case, so "cn" also passes.
        if (TextUtils.isEmpty(countryCode)) {
            return true;
        }
        return "CN".equalsIgnoreCase(countryCode);
    }

    private static com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog createNotCnDialog(final Activity activity) {
        com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog dialog = null;
        if (activity == null || activity.isFinishing()) {
            return dialog;
        }
        // Returns null while a copy is visible, which checkCnAccount treats as nothing to show.
        if (sDialogShowing) {
            Log.w("Account.Util-EngineAntiAddictionManagerII", "showNotCnAccountDialog; dialog is" +
                    " showing");
            return null;
        }
        SpannableString message = new SpannableString(activity.getString(SdkResourceIds.StringRes.not_cn_account_message));
        // The message and button text are tinted across their full length with SDK colours.
        message.setSpan(new ForegroundColorSpan(activity.getResources().getColor(SdkResourceIds.VoucherConstants.not_cn_message_color)),
                0, message.length(), 0);
        SpannableString confirm = new SpannableString(activity.getString(SdkResourceIds.StringRes.not_cn_account_confirm));
        confirm.setSpan(
                new ForegroundColorSpan(activity.getResources().getColor(SdkResourceIds.VoucherConstants.not_cn_confirm_color)),
                0, confirm.length(), 0);
        dialog = new com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder(activity, SdkResourceIds.StyleRes.not_cn_dialog_theme)
                .setTitle(message)
                .setNegativeButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is not cancelable, so this button is its only exit. With an
                        // engine helper, 50 is passed through putInt; without one, the host
                        // activity is finished.
                        StatsStore launcher = PlaySdk.getEngineHelper();
                        if (launcher != null) {
                            launcher.putInt(null, 50);
                        } else if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the flag here lets a later failed check show the dialog again.
                        sDialogShowing = false;
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The flag is set on show rather than on create, so a dialog built but never shown
                // blocks nothing; cached real-name data is cleared each time it appears.
                sDialogShowing = true;
                RealNameManager.getInstance().clearCache();
            }
        });
        dialog.setBackgroundColor(activity.getResources().getColor(SdkResourceIds.VoucherConstants.not_cn_dialog_color));
        dialog.setOwnerActivity(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    public static boolean isRealNameErrorCode(int errorCode) {
        // Only these two codes match; any other code, including 0, returns false.
        return errorCode == 1007 || errorCode == 1008;
    }

    public static boolean isRealNameEnabled() {
        // Always false, whatever setRealNameSwitch stored or the cloud config says.
        return false;
    }

}
