/*
 * Runs a real-name identity check for a game package, caches the server's verdict per account, and
 * drives the ID-card entry dialog plus an optional exit-confirmation tip dialog. A single instance
 * must get init with a Context and RealNameConfig before the query, cache or dialog methods run,
 * since they read both fields. queryRealName asks the server whether the account is verified,
 * saves a good answer to SharedPreferences and falls back to that cache when the request fails.
 * showAuthDialog opens the ID-card dialog, whose confirm button submits name and ID number through
 * bindRealName and reports back through AuthCallback. Its negative button may open the tip dialog,
 * which can show the ID-card dialog again.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.nearme.network.request.PostRequest;
import com.nearme.play.account.auth.ui.IdCardDialog;
import com.nearme.transaction.MainThreadTransactionCallback;

import org.json.JSONObject;

/**
 * 快游戏实名
 */
public class RealNameManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile RealNameManager instance;

    /**
     * Set only by init; used for toasts, string resources and SharedPreferences, so any call
     * before init fails on a null context.
     */
    private Context context;

    /**
     * May stay null; queryRealName and bindRealName check it, while setCache and getCache call
     * getAccountId on it directly.
     */
    private RealNameConfig config = null;

    private AuthCallback callback = null;

    // 显示 alert 弹窗
    private boolean showTip = false;
    /**
     * Raw HTML shown as the tip dialog's message; when empty, a default string resource is used
     * instead.
     */
    private String tipText;

    // 实名弹窗
    private IdCardDialog dialog;

    /**
     * Event codes handed to AuthCallback: CONFIRM marks events from the ID-card dialog, CANCEL
     * marks events from the tip dialog.
     */
    public static int ACTION_CONFIRM = 1;
    public static int ACTION_CANCEL = 2;
    /**
     * createDialog compares its buttonMode with the literal 1, which equals MODE_ONE, to pick the
     * negative button label.
     */
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    /**
     * Written into CacheMeta.setVersion when the user picks the tip dialog's positive button and
     * the ID-card dialog is shown again.
     */
    public static int ACTION_RETRY = 3;

    /**
     * Lazy singleton: the outer null check skips the lock once built, and the inner check stops
     * two threads that both saw null from each building one.
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before the other instance methods; calling it again replaces both the context and
     * the config.
     */
    public void init(Context context, RealNameConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Returns this so it can chain, e.g. getInstance().setTip(true, html).showAuthDialog(...).
     */
    public RealNameManager setTip(boolean tip, String text) {
        showTip = tip;
        tipText = text;
        return this;
    }

    public RealNameConfig getConfig() {
        return this.config;
    }

    /**
     * 根据实名接口返回的结果弹窗
     */
    public void showAuthDialog(final Activity activity, final String packageName, final AuthCallback callback, final int mode,final CacheMeta meta) {

        // onRealNameResult always gets true and ACTION_CONFIRM here, before the dialog is built,
        // whatever the eventual outcome.
        if (callback != null) {
            callback.onRealNameResult(true, ACTION_CONFIRM, meta);
        }

        showDialog(callback, packageName, activity, mode,meta);

    }

    /**
     * 实名检测
     */
    public void queryRealName(Context context, String packageName,
                              final RealNameRequest.RealNameCallback callback) {
        // The token stays null when no config is set, and the request is still sent with it.
        String authToken = null;
        if (getConfig() != null)
            authToken = getConfig().getToken();
        new RealNameHasAuthRequest(packageName, authToken)
                .request(new RealNameRequest.RealNameCallback() {
                    @Override
                    public void onResult(boolean success, int statusCode,
                                         String responseCode, String errorMsg,
                                         boolean hasRealName, boolean isAdult,
                                         int age, boolean isCountryAuth) {

                        // The tag and short labels are kept exactly as they stand for log
                        // filtering.
                        Log.d("RealNameManager", "chr suc=" + success + ", hrn="
                                + hasRealName + ", ia=" + isAdult + ", a=" + age + ", ca=" + isCountryAuth);

                        // Only a successful call whose responseCode matches the protocol's SUCCESS
                        // code counts as an answer; anything else goes to the cache fallback.
                        if (success
                                && ResponseCode.SUCCESS.getCode().equals(
                                responseCode)) {
                            // setCache writes only when hasRealName is true, so an unverified
                            // answer leaves the existing cache in place.
                            setCache(hasRealName, isAdult, age, isCountryAuth);

                            if (callback != null) {
                                callback.onResult(success, statusCode,
                                        responseCode, errorMsg, hasRealName,
                                        isAdult, age, isCountryAuth);
                            }
                        } else {

                            Log.d("RealNameManager", "chr use local when sys error");

                            // 系统错误，使用本地缓存判断
                            CacheInfo cache = getCache();
                            // A cache entry exists only if an earlier success reported
                            // hasRealName, so the fallback reports success, status 200, empty
                            // codes and hasRealName true, with age flags from the cache.
                            if (cache != null) {
                                if (callback != null) {
                                    callback.onResult(true, 200, "", "",
                                            true, cache.isAdult,
                                            cache.age, cache.isCountryAuth);
                                }
                            } else {
                                if (callback != null) {

                                    // With no usable cache the failure passes through, with
                                    // hasRealName forced to false.
                                    callback.onResult(false, statusCode,
                                            responseCode, errorMsg, false,
                                            isAdult, age, isCountryAuth);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Replaces any showing ID-card dialog with a new one and fires onDialogShow(ACTION_CONFIRM)
     * once it is on screen; exceptions are printed rather than thrown.
     */
    private void showDialog(
            final AuthCallback callback, final String packageName,
            final Activity activity, final int mode, final CacheMeta meta) {
        try {
            // If the showing dialog's owner activity is finishing, the method returns at once and
            // no new dialog is built.
            if (dialog != null && dialog.isShowing()) {
                Activity a = dialog.getOwnerActivity();
                if (a != null && a.isFinishing()) {
                    return;
                }

                // The listener is cleared before dismiss so the old dialog cannot fire another
                // onDialogShow.
                dialog.setOnShowListener(null);
                dialog.dismiss();
            }
            // The new dialog is stored in the field before the finishing check, so isDialogShowing
            // and dismissDialog then see an unshown dialog.
            dialog = createDialog(activity, packageName, callback, mode,meta);
            if (activity.isFinishing()) {
                return;
            }
            dialog.setOwnerActivity(activity);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onDialogShow(ACTION_CONFIRM, meta);
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Submits the typed name and ID number; on success it toasts, notifies and closes the dialog,
     * and on failure it re-enables confirm, toasts the error and notifies.
     */
    private void bindRealName(String realName, String packageName,
                              final String idCard, final AuthCallback callback,
                              final IdCardDialog dialog, final CacheMeta meta) {
        // Starts as an empty string, so with no config the request carries "" as the token rather
        // than null.
        String authToken = "";
        final RealNameConfig realNameConfig = getConfig();
        if (realNameConfig != null) {
            authToken = realNameConfig.getToken();
        }
        new RealNameAuthRequest(packageName, realName, idCard, authToken)
                .request(new RealNameRequest.RealNameCallback() {
                    @Override
                    public void onResult(boolean success, int statusCode,
                                         String responseCode, String errorMsg,
                                         boolean hasRealName, boolean isAdult,
                                         int age, boolean isCountryAuth) {
                        Log.d("RealNameManager", "bindRealName success=" + success
                                + ", hasRealName=" + hasRealName);
                        // Success needs both a transport success and hasRealName true; a success
                        // call with hasRealName false is handled as a failure.
                        if (success && hasRealName) {
                            Toast.makeText(context,
                                    R.string.bind_success,
                                    Toast.LENGTH_LONG).show();

                            notifySuccess(callback, responseCode, errorMsg,
                                    true, isAdult, age, isCountryAuth, meta);

                            // Dismisses only while the owner activity is alive, to avoid
                            // dismissing a window whose activity is going away.
                            if (dialog != null) {
                                Activity a = dialog.getOwnerActivity();
                                if (a != null && !a.isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        } else {
                            // Undoes setConfirmEnabled(false) from the positive button so the user
                            // can edit and submit again.
                            if (dialog != null) {
                                dialog.setConfirmEnabled(true);
                            }
                            showError(responseCode, errorMsg);

                            notifyFailure(callback, responseCode, errorMsg,
                                    hasRealName, isAdult, age, isCountryAuth, meta);
                        }
                    }
                });
    }

    /**
     * Builds the toast text as message plus code in parentheses; e.g. errorMsg null and
     * responseCode "" give the bind_error string followed by "(-1)".
     */
    private void showError(String responseCode, String errorMsg) {

        String finalErrorMsg = TextUtils.isEmpty(errorMsg) ? context.getResources().getString(R.string.bind_error) : errorMsg;
        finalErrorMsg = finalErrorMsg + "(" + (TextUtils.isEmpty(responseCode) ? "-1" : responseCode) + ")";
        Toast.makeText(context, finalErrorMsg, Toast.LENGTH_LONG).show();

    }

    /**
     * Applies the same defaults as showError, so the callback gets the bind_error text and "-1"
     * when the server sent none.
     */
    private void notifyFailure(AuthCallback callback, String responseCode,
                               String errorMessage, boolean hasRealName, boolean isAdult,
                               int age, boolean isCountryAuth, CacheMeta meta) {
        if (callback == null) {
            return;
        }

        errorMessage = TextUtils.isEmpty(errorMessage) ? context.getResources().getString(R.string.bind_error) : errorMessage;
        responseCode = TextUtils.isEmpty(responseCode) ? "-1" : responseCode;

        callback.onAuthResult(false, responseCode, errorMessage, hasRealName, isAdult, age, isCountryAuth,meta);
    }

    /**
     * Turns null strings into "" so callbacks get non-null values; empty strings pass through
     * unchanged.
     */
    private void notifySuccess(AuthCallback callback, String responseCode,
                               String errorMessage, boolean hasRealName, boolean isAdult,
                               int age, boolean isCountryAuth, CacheMeta meta) {
        if (callback == null) {
            return;
        }

        responseCode = responseCode == null ? "" : responseCode;
        errorMessage = errorMessage == null ? "" : errorMessage;

        callback.onAuthResult(true, responseCode, errorMessage, hasRealName, isAdult,
                age, isCountryAuth,meta);
    }

    /**
     * Saves one JSON entry keyed by account id, but only when isCache (hasRealName) is true;
     * otherwise, or on an exception, it just logs a failure.
     */
    private void setCache(boolean isCache, boolean isAdult, int age,
                          boolean isCountryAuth) {

        if (isCache) {
            try {
                SharedPreferences preferences = context
                        .getSharedPreferences("R_N_MNG", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Clearing first drops the entries of all other accounts, so the store holds at
                // most the latest verified account.
                editor.clear();

                JSONObject item = new JSONObject();
                item.put("ts", System.currentTimeMillis());
                item.put("isAdult", isAdult);
                item.put("age", age);
                item.put("isCountryAuth", isCountryAuth);

                // A null account id gives the key "cache_null"; a null config throws and lands in
                // the catch below.
                String k = "cache_" + config.getAccountId();
                String v = item.toString();
                editor.putString(k, v);
                editor.apply();
                Log.d("RealNameManager", "setCache set ok");
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d("RealNameManager", "setCache set fail");

    }

    /**
     * Returns the saved verdict for the current account, or null when the entry is absent, empty,
     * missing required keys or unparseable.
     */
    private CacheInfo getCache() {
        String cached = "";
        String id = "";
        SharedPreferences preferences = context.getSharedPreferences("R_N_MNG",
                Context.MODE_PRIVATE);
        // A null config throws here; the catch leaves cached as "", which leads to the null return
        // below.
        try {
            id = config.getAccountId();
            cached = preferences.getString("cache_" + id, "");
        } catch (Exception e) {

        }

        if (TextUtils.isEmpty(cached)) {
            Log.d("RealNameManager", "getCache no cache with k("
                    + id + ")");
            return null;
        }

        try {

            JSONObject json = new JSONObject(cached);
            // isCountryAuth is not in this check, but getBoolean below throws when it is absent,
            // so such an entry also ends as null through the catch.
            if (!json.has("ts") || !json.has("isAdult") || !json.has("age")) {
                Log.d("RealNameManager",
                        "getCache no legal params with k("
                                + id + ")");
                return null;
            }

            long ts = json.getLong("ts");
            CacheInfo info = new CacheInfo();
            info.timestamp = ts;
            info.isAdult = json.getBoolean("isAdult");
            info.age = json.getInt("age");
            info.isCountryAuth = json.getBoolean("isCountryAuth");

            Log.d("RealNameManager", "getCache has cache k("
                    + id + ")");
            return info;
        } catch (Exception e) {
            Log.d("RealNameManager", "getCache exception is "
                    + e.getMessage() + " ,with k(" + id + ")");
        }

        return null;
    }

    /**
     * Removes every cached account, not only the current one; commit writes synchronously, unlike
     * apply in setCache.
     */
    public void clearCache() {
        SharedPreferences preferences = context.getSharedPreferences("R_N_MNG", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    /**
     * meta.getLabel() is read at once, so meta must be non-null here even though the listeners
     * check for null later.
     */
    public IdCardDialog createDialog(final Activity activity, final String packageName, final AuthCallback callback, final int buttonMode, final CacheMeta meta) {
        final IdCardDialog idCardDialog = new IdCardDialog(activity, R.style.id_card_dialog,meta.getLabel());

        // buttonMode 1 (MODE_ONE) picks negative_button_mode_one as the label; any other value
        // picks negative_button.
        idCardDialog.setNegativeButton(buttonMode == 1 ? R.string.negative_button_mode_one
                : R.string.negative_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idCardDialog != null) {
                    Activity a = idCardDialog.getOwnerActivity();
                    if (a != null && !a.isFinishing()) {
                        idCardDialog.dismiss();
                    }
                }

                // The negative button reports ACTION_CONFIRM, since the event comes from the
                // ID-card dialog, not from the tip dialog.
                if (callback != null) {
                    callback.onAction(ACTION_CONFIRM, meta);
                }

                // The tip dialog receives this same dialog instance so its positive button can
                // show it again.
                if (showTip) {
                    // 退出提示
                    showTipDialog(idCardDialog, activity, callback, meta);
                }
            }
        });

        idCardDialog.setPositiveButton(R.string.positive_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast appears: no callback fires and confirm stays
                // enabled.
                if (!RealNameManager.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
                } else {
                    if (callback != null) {
                        callback.onButtonClick(ACTION_CONFIRM, meta);
                    }

                    if (idCardDialog != null) {
                        // Confirm is disabled to block double submits until bindRealName's failure
                        // path enables it again; on success the dialog is dismissed instead.
                        idCardDialog.setConfirmEnabled(false);
                        // Inputs are sent as typed, with no trimming or format check before the
                        // request.
                        bindRealName(
                                idCardDialog.getNameInput().getText().toString(),
                                packageName,
                                idCardDialog.getIdNumberInput().getText().toString(), callback,
                                idCardDialog, meta);
                    }
                }
            }
        });
        // Back press and outside touches cannot close it, so only the two buttons end the dialog.
        idCardDialog.setCancelable(false);
        idCardDialog.setCanceledOnTouchOutside(false);

        return idCardDialog;
    }


    /**
     * Returns false when there is no active network or when anything throws, such as a null
     * context or missing service.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null)
                result = false;
            else
                result = netInfo.isConnected();
        } catch (Throwable cause) {

        }
        return result;
    }

    /**
     * Reports only the dialog kept in the field; a tip dialog is not tracked.
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Skips dismissal when the owner activity is finishing and swallows exceptions, so it can be
     * called at any time.
     */
    public void dismissDialog() {

        if (dialog != null && dialog.isShowing()) {
            try {
                Activity a = dialog.getOwnerActivity();
                if (a != null && a.isFinishing()) {
                    return;
                }
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the exit-confirmation dialog; its positive button reopens idCardDialog and its
     * negative button reports ACTION_CANCEL through onAction.
     */
    public void showTipDialog(final IdCardDialog idCardDialog, final Activity activity, final AuthCallback callback, final CacheMeta meta) {

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!showTip) {
            return;
        }

        SpannableString title = new SpannableString(
                activity.getString(R.string.tip_title));

        //给字符串设置颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.tip_title));
        // The span covers the whole title, from index 0 to length.
        title.setSpan(colorSpan, 0, title.length(), 0);

        CharSequence message;
        // The SDK check picks the fromHtml overload that takes flags where it exists and the
        // single-argument one on older releases.
        if (!TextUtils.isEmpty(tipText)) {
            // 处理消息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                message = Html.fromHtml(tipText, Html.FROM_HTML_MODE_COMPACT);
            } else {
                message = Html.fromHtml(tipText);
            }

            // 最后为换行符，去除
            if (message.length() >= 1 && message.charAt(message.length() - 1) == '\n') {
                message = message.subSequence(0, message.length() - 1);
            }
        } else {
            message = activity.getString(R.string.tip_default_message);
        }

        com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog dialog = new com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder(activity, R.style.tip_dialog)
                .setTitle(title)
                .setMessage(message)
                .setBackgroundColor(activity.getResources().getColor(R.color.tip_primary_text))
                .setNegativeButtonColor(activity.getResources().getColor(R.color.tip_secondary_text))
                .setPositiveButton(R.string.tip_positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                int which) {

                                // The click is ignored when the activity is gone, leaving the
                                // dialog untouched.
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }

                                dialog.dismiss();

                                // 继续
                                if (callback != null) {
                                    callback.onButtonClick(ACTION_CANCEL, meta);
                                }

                                if (meta != null) {
                                    // Marks meta as a retry, so later callbacks that carry this
                                    // meta can tell the ID-card dialog was reopened.
                                    meta.setVersion(ACTION_RETRY);
                                }

                                // Reshows the same ID-card dialog the negative button dismissed,
                                // keeping any typed text.
                                if (idCardDialog != null) {
                                    idCardDialog.show();
                                }
                            }
                        }
                )
                .setPositiveButtonColor(activity.getResources().getColor(R.color.tip_button_text))
                .setNegativeButton(R.string.tip_negative,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }

                                // After dismissal nothing reopens the ID-card dialog; the flow
                                // ends with the onAction callback.
                                dialog.dismiss();
                                if (callback != null) {
                                    callback.onAction(ACTION_CANCEL, meta);
                                }
                            }
                        })
                .create();
        // Like the ID-card dialog, only the buttons can close this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        // Fires onDialogShow with ACTION_CANCEL so callers can tell this dialog apart from the
        // ID-card dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDialogShow(ACTION_CANCEL, meta);
                }
            }
        });

        // Checked again just before show, since building the dialog does not stop the activity
        // from finishing in between.
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    // ---------------------------------------------------------------------------------------------

    public static interface AuthCallback {

        /**
         * result carries ACTION_CONFIRM for the ID-card dialog and ACTION_CANCEL for the tip
         * dialog.
         */
        void onDialogShow(int result, CacheMeta meta);

        /**
         * Fired by the ID-card dialog's negative button with ACTION_CONFIRM and by the tip
         * dialog's negative button with ACTION_CANCEL.
         */
        void onAction(int result, CacheMeta meta);

        /**
         * 根据实名信息弹窗之前回调
         */
        void onRealNameResult(boolean result, int code, CacheMeta meta);

        /**
         * 根据实名信息弹窗之后的实名结果回调
         */
        void onAuthResult(boolean result, String errorCode, String errorMsg,
                          boolean notice, boolean isAdult, int age, boolean isCountryAuth, CacheMeta meta);

        /**
         * 当点击按钮回调
         */
        void onButtonClick(int result, CacheMeta meta);
    }

    /**
     * Supplies the account id used to key the cache and the token sent with both requests.
     */
    public static interface RealNameConfig {

        /**
         * 获取appId
         */
        String getAppId();

        /**
         * 获取accountId
         */
        String getAccountId();

        /**
         * 获取签名
         */
        String getSign(String data);

        /**
         * 发送网络请求
         */
        void sendRequest(PostRequest request, MainThreadTransactionCallback callBack);

        /**
         * 获取token
         */
        String getToken();
    }

    /**
     * In-memory form of one cached verdict from getCache; timestamp holds the write time in
     * milliseconds from System.currentTimeMillis.
     */
    public static class CacheInfo {
        public boolean isAdult = false;
        public int age = 0;
        public boolean isCountryAuth = false;
        public long timestamp;
    }
}
