/*
 * Starts a re-sign-in or a token request through AccountAgent. Both public entry points first
 * check whether the user center package is installed and send the user to download it if it is
 * not. Otherwise checkKeyguardThenAuth runs the request directly when the keyguard is unlocked.
 * When it is locked, checkKeyguardThenAuth first asks for the keyguard to be dismissed and runs
 * the request from the unlock callback.
 */
package com.synerel;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.vip.utils.KeyguardStateListener;
import com.platform.usercenter.mbaforceenabled.OutsideApk;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.thread.BackgroundExecutor;

public class VipJumpHelper {
    /**
     * Same flow as requestToken, except that it passes true so a re-sign-in is requested.
     */
    public static void reSignin(Context context, Handler handler, String source) {
        String packageName = OutsideApk.userCenterPackageName(context);
        boolean installed = AppInstallHelper.isInstalled(context, packageName);

        if (installed) {
            checkKeyguardThenAuth(context, handler, source, true);
        } else {
            AppInstallHelper.jumpToDownload(context, packageName);
        }
    }

    public static void requestToken(Context context, Handler handler, String source) {
        String packageName = OutsideApk.userCenterPackageName(context);
        boolean installed = AppInstallHelper.isInstalled(context, packageName);

        if (installed) {
            checkKeyguardThenAuth(context, handler, source, false);
        } else {
            AppInstallHelper.jumpToDownload(context, packageName);
        }
    }

    /**
     * A null context does nothing. If dismissing the keyguard fails, onLocked only logs, so no
     * request is made.
     */
    public static void checkKeyguardThenAuth(Context context, Handler handler, String source, boolean reSignin) {
        UCLogUtil.d("VipJumpHelper", "checkKeyguard");

        if (context != null) {
            if (KeyguardHelper.isKeyguardLocked(context)) {
                UCLogUtil.d("VipJumpHelper", "not isKeyguardLocked");

                // The dismissal request is posted to the UI thread with a 500 ms delay on Android
                // 9 and earlier, and with no delay on later versions.
                BackgroundExecutor.runOnUiThread(() -> {
                    KeyguardHelper.requestDismissKeyguard(context, new KeyguardStateListener() {
                        @Override
                        public void onUnlocked() {
                            if (reSignin) {
                                AccountAgent.reqReSignin(context, handler, source);
                            } else {
                                AccountAgent.reqToken(context, handler, source);
                            }
                        }

                        @Override
                        public void onLocked() {
                            UCLogUtil.d("VipJumpHelper", "onDismissFailed");
                        }
                    });
                }, Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? 500 : 0);
            } else {
                // With the keyguard unlocked, the request runs at once on the caller's thread.
                if (reSignin) {
                    AccountAgent.reqReSignin(context, handler, source);
                } else {
                    AccountAgent.reqToken(context, handler, source);
                }
            }
        }
    }
}
