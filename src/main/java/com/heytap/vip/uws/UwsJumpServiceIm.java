/*
 * Turns a JSON jump request into a LinkInfo and opens it, taking the lock screen into account.
 * launchActivity deserialises the JSON into LinkDataAccount and resolves it with LinkInfoHelp. It
 * then either opens the link at once or, on a locked device, first asks the keyguard to dismiss
 * through openAfterDismissKeyguard. isHostApp decides whether a native link points back at this
 * app.
 */
package com.heytap.vip.uws;

import android.content.Context;
import android.os.Build;

import com.heytap.usercenter.accountsdk.utils.GsonUtil;
import com.heytap.vip.utils.KeyguardStateListener;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.newcommon.router.LinkInfo;
import com.platform.usercenter.newcommon.router.LinkInfoHelp;
import com.platform.usercenter.proxy.entity.LinkDataAccount;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.thread.BackgroundExecutor;
import com.platform.usercenter.uws.service.UwsJumpService;
import com.platform.usercenter.uws.service.interfaces.IUwsJumpService;
import com.synerel.KeyguardHelper;

import java.util.List;

import org.json.JSONObject;

@Keep
public class UwsJumpServiceIm extends UwsJumpService implements IUwsJumpService {


    public static final String TAG = "UwsJumpServiceIm";

    @Override
    public void launchActivity(final Context context, JSONObject jsonParam) {
        // Both arguments are required; a null one throws IllegalArgumentException rather than
        // returning quietly.
        if (context == null || jsonParam == null) {
            throw new IllegalArgumentException();
        }

        UCLogUtil.d(TAG, "UwsJumpServiceIm jsonParam = " + jsonParam.toString());
        LinkDataAccount linkData = GsonUtil.fromJson(jsonParam.toString(), LinkDataAccount.class);
        LinkInfo linkInfo = LinkInfoHelp.getLinkInfoFromAccount(context, linkData);
        // A link that cannot be resolved is only logged; nothing is opened and no error reaches
        // the caller.
        if (linkInfo == null) {
            UCLogUtil.i(TAG, "linkInfo == null");
            return;
        }
        if (KeyguardHelper.isKeyguardLocked(context)) {
            // While locked, local web pages and native links whose detail names this app's own
            // package open directly; every other link waits for the user to unlock.
            if (!linkInfo.isTypeLocalWeb() && !(linkInfo.isTypeNative() && isHostApp(linkData, context))) {
                // The posted unlock request is delayed 500 ms on Android 9 (API 28) and lower, and
                // runs with no delay on newer releases.
                BackgroundExecutor.runOnUiThread(() -> openAfterDismissKeyguard(context, linkInfo), (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)? 500L: 0L);
            } else {
                linkInfo.open(context);
            }
        } else {
            linkInfo.open(context);
        }
    }

    private void openAfterDismissKeyguard(final Context context, final LinkInfo linkInfo) {
        // The link opens only from onUnlocked; if dismissal is cancelled, onLocked just logs and
        // the link is dropped.
        KeyguardHelper.requestDismissKeyguard(context, new KeyguardStateListener() {
            @Override
            public void onUnlocked() {
                linkInfo.open(context);
            }

            @Override
            public void onLocked() {
                UCLogUtil.i(TAG, "requestDismissKeyguard DismissCancelled");
            }
        });
    }

    /**
     * Returns true when any linkDetail entry's packageName equals the current package; a null
     * context or a null list gives false.
     */
    private boolean isHostApp(LinkDataAccount linkData, Context context) {
        if (context != null) {
            List<LinkDataAccount.LinkDetail> linkDetail = linkData.linkDetail;
            if (linkDetail != null) {
                for (LinkDataAccount.LinkDetail detail : linkDetail) {
                    if (context.getPackageName().equals(detail.packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
