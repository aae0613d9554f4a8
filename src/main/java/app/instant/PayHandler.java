/*
 * Runs the in-game payment flow. pay first checks login and whether payment needs real-name
 * verification, then either pays at once or continues asynchronously after a server query or a
 * real-name dialog. realPay fills a PayInfo from the game's arguments and the current game info,
 * hands it to the pay manager, and reports the order number or a mapped error to the FuncCallback.
 * The real-name dialog's handlers send tracking events and, depending on the dialog mode and the
 * user's action, either resume payment through dispatchPay or fail the callback.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenrenia.pay.callback.PayErrorCallback;
import com.fenrenia.pay.entity.PayError;
import com.fenrenia.pay.entity.PayInfo;
import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.common.AppVersionHelper;
import com.nearme.play.sdk.common.PayInfoParser;

import org.json.JSONObject;

/**
 * 支付
 */
public class PayHandler extends BaseMethodHandler {

    private static void finishPay() {

    }


    /**
     * Called at the end of both the success path and the error path of realPay.
     */
    static void onPayFinished() {
        finishPay();
    }


    /**
     * When true, payment errors are also shown as a toast with their code and message; what the
     * callback receives does not change.
     */
    public static boolean debugToastEnabled = false;

    /**
     * 主流程
     */
    public static void pay(final Context context, final JSONObject argsJSON, final String argsStr, final FuncCallback callback) {
        // prePayCheck returns true only for a logged-in user with a cached token when payment
        // needs no real-name check. It also returns false when it has started an asynchronous
        // real-name query that will continue the flow itself, so false does not always mean the
        // payment was refused.
        boolean preCheck = prePayCheck(context, argsJSON, argsStr, callback);
        if (preCheck) {
            QGLog.logDebug("PayMethodHandler", "pay; prePayCheck check success");
            realPay(context, argsJSON, argsStr, callback);
        } else {
            QGLog.logDebug("PayMethodHandler", "pay; prePayCheck check fail");
        }

    }

    /**
     * Resumes payment after the asynchronous checks. With hasRealName true it goes straight to
     * realPay; otherwise it restarts the whole flow through pay, including the login and real-name
     * checks.
     */
    private static void dispatchPay(final Context context,
                                    final JSONObject argsJSON,
                                    final String argsStr,
                                    final FuncCallback callback,
                                    final boolean hasRealName) {
        if(hasRealName){
            realPay(context, argsJSON, argsStr, callback);
        }else {
            pay(context, argsJSON, argsStr, callback);
        }
    }

    /**
     * 检查和实名
     */
    private static boolean prePayCheck(final Context context,
                                       final JSONObject argsJSON,
                                       final String argsStr,
                                       final FuncCallback callback) {
        /*是否登陆状态*/
        boolean hasLogin = AccountStats.getInstance().isLogin();
        /*是否缓存了token*/
        final String platToken = AccountStats.getInstance().getPlatToken();
        QGLog.logDebug("PayMethodHandler", "pay; checkRealName; hasLogin=" + hasLogin + ", platToken=" + platToken);

        // Both conditions are needed. A logged-in state without a cached token is treated like not
        // being logged in and fails the callback with code -1.
        if (hasLogin && !TextUtils.isEmpty(platToken)) {
            /*登陆成功，检查实名需求和结果*/

            /*支付是否需要实名*/
            final int needRealName = AntiAddictionManager.getInstance().isControlledOnPay();
            // isControlledOnPay returns an int. 0 lets payment go ahead synchronously; any other
            // value is passed on to doRealName as realNameType, where 1 selects dialog mode 1 and
            // everything else selects mode 2.
            if (needRealName == 0) {
                QGLog.logDebug("PayMethodHandler", "pay; prePayCheck; need real name false");
                return true;
            }else {
                QGLog.logDebug("PayMethodHandler", "pay; prePayCheck; need real name true");
            }

            /*查询服务端是否实名*/
            RealNameManager.getInstance().queryRealName(context, platToken, new RealNameRequest.RealNameCallback() {
                                @Override
                                public void onResult(boolean success,
                                                     int code,
                                                     String platAccount,
                                                     String accountToken,
                                                     boolean hasRealName,
                                                     boolean unLimit,
                                                     int adultAge,
                                                     boolean allowCloseRealName) {
                                    QGLog.logDebug("PayMethodHandler", "pay; checkRealName; success=" + success + ", hasRealName=" + hasRealName + ", isAdult=" + unLimit + ", age=" + adultAge);
                                    // success refers to the query itself. A failed query fails the
                                    // callback with code -1 and payment does not continue,
                                    // whatever hasRealName says.
                                    if (success) {
                                        if (hasRealName) {
                                            // The server already has a real name on record, so the
                                            // checks are skipped and realPay runs directly.
                                            dispatchPay(context, argsJSON, argsStr, callback, true);
                                        } else {
                                            // The dialog flow starts with retryCount 0, and
                                            // needRealName becomes realNameType, which decides the
                                            // dialog mode.
                                            doRealName(context, argsJSON, argsStr, callback,
                                                    platToken, 0, needRealName);
                                        }
                                    } else {
                                        QGLog.logDebug("PayMethodHandler","checkRealName; failed please repeat");
                                        if(callback != null){
                                            callback.onFailure("支付时,用户实名检查失败,请重试",-1);
                                        }
                                    }
                                }
                            }
            );
            // Keeps pay from calling realPay now; the query handler above takes over the flow.
            return false;
        } else {
            QGLog.logDebug("PayMethodHandler", "prePayCheck; user not login");
            /*未登陆*/

            if(callback != null){
                // The failed real-name query and a cancel in dialog mode 1 also report code -1.
                callback.onFailure("支付时,用户未登录,请先登录",-1);
            }
        }

        return false;

    }


    /*
    真正获取支付order并拉起支付
    */
    private static void realPay(Context context, JSONObject argsJSON, String argsStr, final FuncCallback callback) {
        // getCurrentGameInfo supplies the package name, game id and version used below. The
        // package name is also used as the target package, the attach value and the app code.
        final String packageName = getCurrentGameInfo().getPkgName();

        QGLog.logDebug("PayMethodHandler", "realPay; local packageName=" + packageName + " , receive argsStr=" + argsStr);
        PayInfo payInfo = PayInfoParser.parsePayInfo(context, argsStr);

        // An appId of 0 from the parsed arguments is replaced by the game id parsed as a long. If
        // that id is not numeric, the exception is logged and appId stays 0.
        try {
            if (payInfo.getAppId() == 0) {
                payInfo.setAppId(Long.parseLong(getCurrentGameInfo().getGameId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            QGLog.logError("PayMethodHandler", "realPay; get game appId is illegal,could not parse by Long");
        }


        // 快游戏宿主的appId默认值
        if ("org.cocos2d.quickgame".equals(packageName) && AppContextHolder.isInstantHost(context)) {
            // This fixed value overrides any appId set above, whether it came from the arguments
            // or from the game id. It applies only for that one package name when running inside
            // the instant host.
            payInfo.setAppId(591);
        }


        QGLog.logDebug("PayMethodHandler", "realPay; payInfo AppId=" + payInfo.getAppId());

        // Channel id and order type are always set to these constants after parsing, so values
        // from argsStr never survive for them.
        payInfo.setmChannelId(8);
        payInfo.setmOrderType(0);

        // A charge type of -1 from parsing is replaced by 1; any other parsed value is kept.
        if (payInfo.getmChargeType() == -1) {
            payInfo.setmChargeType(1);
        }


        // The target version is the game's vid as text.
        payInfo.setTargetAppPkgName(packageName);
        payInfo.setTargetAppVersion(String.valueOf(getCurrentGameInfo().getVid()));

        payInfo.setmAttach(packageName);
        // These fields describe the hosting app, not the game: its package name, one of two source
        // labels chosen by comparing that package with a fixed name, and its version name.
        payInfo.setmSourceAppPkgName(context.getPackageName());
        payInfo.setmSource("com.heytap.xgame".equals(context.getPackageName()) ? "快游戏引擎" : "快应用引擎");
        payInfo.setmSourceAppVersion(AppVersionHelper.getVersionName(context));

        payInfo.setmAppCode(packageName);

        // Auto-renew is always off. The jump source and calling package come from the engine
        // helper's launch parameters.
        payInfo.setmAutoRenew(0);
        payInfo.setJumpSource(LaunchParamUtils.getLaunchFrom(InstantGameSdk.getEngineHelper()));
        payInfo.setJumpSourcePackage(LaunchParamUtils.getCallingPkg(InstantGameSdk.getEngineHelper()));
        // Both result handlers end with onPayFinished. Only success also requests a refresh and a
        // coupon dialog, and it does so whether or not a callback was supplied.
        PayManager.getInstance().pay(context, packageName, payInfo, new PayErrorCallback() {
            @Override
            public void onPaySuccess(PayInfo payInfo) {
                if (callback != null) {
                    try {
                        JSONObject jsonResult = new JSONObject();
                        // The callback gets a JSON object whose only key is orderId, holding the
                        // order number from the returned PayInfo. If building the JSON fails, the
                        // error is printed and the callback is not called.
                        jsonResult.put("orderId", payInfo.getOrderNo());
                        callback.onSuccess(jsonResult.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                RefreshManager.getInstance().requestRefresh(new ByteTag(ByteTag.ONE, "pay success"));
                CouponDialogManager.getInstance().requestCouponDialog("pay success");
                PayHandler.onPayFinished();
            }

            @Override
            public void onPayError(PayError error, int errorCode) {
                // The callback receives errInfo's message and code, built from both the PayError
                // and errorCode, rather than errorCode directly.
                PayErrorInfo errInfo = PayErrorMessages.buildError(error, errorCode);

                if (callback != null) {
                    callback.onFailure(errInfo.message, errInfo.code);
                }

                if (debugToastEnabled) {
                    ToastUtil2.show("支付失败:" + errInfo.code + "-" + errInfo.message);
                }

                PayHandler.onPayFinished();
            }
        });
    }


    /**
     * @param retryCount 重尝次数
     */
    private static void doRealName(final Context context,
                                   final JSONObject argsJSON,
                                   final String argsStr,
                                   final FuncCallback callback,
                                   final String token,
                                   final int retryCount,
                                   final int realNameType) {
        // retryCount is only logged; this method neither changes it nor retries.
        QGLog.logDebug("PayMethodHandler", "doRealName 尝试拉起实名, retryCount=" + retryCount);

        // If a real-name dialog is already on screen, this call does nothing: no dialog, no
        // payment and no callback.
        if (RealNameManager.getInstance().isDialogShowing()) {
            QGLog.logDebug("PayMethodHandler", "doRealName 实名认证已经显示");
            return;
        }

        // Example: realNameType 1 gives dialogMode 1, where cancelling ends the payment.
        // realNameType 2, or any other value, gives dialogMode 2, where cancelling skips
        // verification and pays.
        int dialogMode = 0;
        if (realNameType == 1) {
            dialogMode = 1;
        } else {
            dialogMode = 2;
        }
        /*埋点配置平台*/
        String label = AntiAddictionConfig.getTipText(null, context, 8, "");
        // cmdIncome carries the first tip text as its label and RealNameManager.MODE_TWO as its
        // version. It is passed to showAuthDialog together with the dialog mode.
        CacheMeta cmdIncome = new CacheMeta();
        cmdIncome.setLabel(label);
        cmdIncome.setVersion(RealNameManager.MODE_TWO);
        // Copied into a final local so that the anonymous handlers below can read the chosen mode.
        final int capturedMode = dialogMode;
        final String tipText = AntiAddictionConfig.getTipText(null, context, 11, "");
        RealNameManager.getInstance()
                .setTip(true, tipText)
                .showAuthDialog((Activity) context, token, new RealNameManager.AuthCallback() {
                    // Only logs. The payment outcome is decided in onAction and onAuthResult.
                    @Override
                    public void onRealNameResult(boolean success, int reason, CacheMeta cacheInfo) {
                        QGLog.logDebug("PayMethodHandler", "doRealName 显示实名对话框：" + success);

                    }

                    @Override
                    public void onAction(int action, CacheMeta cache) {
                        // popup_source uses this "0" when no CacheMeta is given; otherwise it is
                        // the cache's version as text.
                        String popValue = "0";
                        // In mode 1, skip_allowed is always "0" because the ternary yields "1"
                        // only for mode 2. Confirm only sends an event. Cancel also dismisses the
                        // dialog and fails the callback with -1, which ends this payment.
                        if (capturedMode == 1) {
                            if (action == RealNameManager.ACTION_CONFIRM) {
                                EventTracker.getInstance().createEvent(context, "5000", "862")
                                        .put("type", "6")
                                        .put("action", "4")
                                        .put("button_content", "退出")
                                        .put("content_type", "app")
                                        .put("trigger_stage", "pay")
                                        .put("skip_allowed", capturedMode == 2 ? "1" : "0")
                                        .put("content_id", InstantGameSdk.getGameName())
                                        .put("popup_source", cache != null ?String.valueOf(cache.getVersion()) : popValue)
                                        .send();
                            } else if (action == RealNameManager.ACTION_CANCEL) {
                                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001")
                                        .put("mod_id", "40")
                                        .put("page_id", "100")
                                        .put("cont_type", "popup")
                                        .put("cont_desc", "secondary_to_retain")
                                        .put("rela_cont_type", "button")
                                        .put("rela_cont_desc", "no")
                                        .put("popup_source", cache != null ?String.valueOf(cache.getVersion()) : popValue)
                                        .send();

                                RealNameManager.getInstance().dismissDialog();
                                if (callback != null) {
                                    callback.onFailure("支付时,未根据要求进行实名认证,已退出", -1);
                                }
                            }
                        } else {
                            // In every other mode, confirm only sends an event. Cancel sends an
                            // event and then resumes payment through dispatchPay with hasRealName
                            // true, so payment goes ahead without a completed verification.
                            if (action == RealNameManager.ACTION_CONFIRM) {
                                EventTracker.getInstance().createEvent(context, "5000", "862")
                                        .put("type", "6")
                                        .put("action", "4")
                                        .put("button_content", "跳过")
                                        .put("trigger_stage", "pay")
                                        .put("skip_allowed", capturedMode == 2 ? "1" : "0")
                                        .put("content_type", "app")
                                        .put("content_id", InstantGameSdk.getGameName())
                                        .put("popup_source", cache != null ?String.valueOf(cache.getVersion()) : popValue)
                                        .send();
                            } else if (action == RealNameManager.ACTION_CANCEL) {
                                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001")
                                        .put("mod_id", "40")
                                        .put("page_id", "100")
                                        .put("cont_type", "popup")
                                        .put("cont_desc", "secondary_to_retain")
                                        .put("rela_cont_type", "button")
                                        .put("rela_cont_desc", "no")
                                        .put("popup_source", cache != null ?String.valueOf(cache.getVersion()) : popValue)
                                        .send();

                                dispatchPay(context, argsJSON, argsStr, callback, true);
                            }
                        }
                    }

                    // Only sends tracking events. The two buttons differ in event ids and in the
                    // yes/no field, and neither changes the payment flow.
                    @Override
                    public void onButtonClick(int button, CacheMeta cache) {
                        String popValue = "0";
                        if (button == RealNameManager.ACTION_CONFIRM) {
                            EventTracker.getInstance().createEvent(context, "5000", "862")
                                    .put("type", "6")
                                    .put("action", "4")
                                    .put("button_content", "提交")
                                    .put("trigger_stage", "pay")
                                    .put("skip_allowed", capturedMode == 2 ? "1" : "0")
                                    .put("content_type", "app")
                                    .put("content_id", InstantGameSdk.getGameName())
                                    .put("popup_source", cache != null ?String.valueOf(cache.getVersion()) : popValue)
                                    .send();
                        } else if (button == RealNameManager.ACTION_CANCEL) {
                            EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001")
                                    .put("mod_id", "40")
                                    .put("page_id", "100")
                                    .put("cont_type", "popup")
                                    .put("cont_desc", "secondary_to_retain")
                                    .put("rela_cont_type", "button")
                                    .put("rela_cont_desc", "yes")
                                    .put("popup_source", cache != null ?String.valueOf(cache.getVersion()) : popValue)
                                    .send();

                        }
                    }

                    // Records that the dialog was shown, picking the event by comparing type with
                    // the action constants. Any other type value sends nothing.
                    @Override
                    public void onDialogShow(int type, CacheMeta cache) {
                        String popValue = "0";
                        if (type == RealNameManager.ACTION_CONFIRM) {
                            EventTracker.getInstance().createEvent(context, "5000", "863")
                                    .put("type", "6")
                                    .put("content_type", "app")
                                    .put("trigger_stage", "pay")
                                    .put("skip_allowed", capturedMode == 2 ? "1" : "0")
                                    .put("content_id", InstantGameSdk.getGameName())
                                    .put("popup_source", cache != null ?String.valueOf(cache.getVersion()) : popValue)
                                    .send();
                        } else if (type == RealNameManager.ACTION_CANCEL) {
                            EventTracker.getInstance().createEvent(context, "10_1001", "10_1001_001")
                                    .put("mod_id", "40")
                                    .put("page_id", "100")
                                    .put("cont_type", "popup")
                                    .put("cont_desc", "secondary_to_retain")
                                    .put("popup_source", cache != null ?String.valueOf(cache.getVersion()) : popValue)
                                    .send();
                        }

                    }

                    @Override
                    public void onAuthResult(boolean success,
                                             final String name,
                                             final String idcard,
                                             final boolean real,
                                             final boolean adult,
                                             final int age,
                                             boolean allowCloseRealName,
                                             CacheMeta cacheInfo) {
                        QGLog.logDebug("PayMethodHandler", "doRealName, success=" + success + ", hasRealName=" + real + ", isAdult=" + adult + ", age=" + age);
                        // This submit event is sent for every auth result, with is_success set to
                        // "1" or "0" from success.
                        EventTracker.getInstance().createEvent(context, "5000", "864")
                                .put("type", "6")
                                .put("action", "4")
                                .put("button_content", "提交")
                                .put("content_type", "app")
                                .put("trigger_stage", "pay")
                                .put("skip_allowed", capturedMode == 2 ? "1" : "0")
                                .put("content_id", InstantGameSdk.getGameName())
                                .put("is_success", !success ? "0" : "1")
                                .put("popup_source", cacheInfo != null ?String.valueOf(cacheInfo.getVersion()) : "0")
                                .send();

                        // Payment resumes only when verification succeeded and reports a real
                        // name, and the real-name state is saved before paying. Otherwise this
                        // handler neither pays nor calls the callback.
                        if (success && real) {
                            AccountStats.getInstance().saveRealName(context);
                            dispatchPay(context, argsJSON, argsStr, callback, true);
                        }
                    }
                }, dialogMode, cmdIncome);
    }


}
