package com.heytap.vip.uws;

import android.app.Activity;
import android.content.Context;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.uws.service.interfaces.IUwsAccountService;
import com.platform.usercenter.uws.service.interfaces.IUwsJumpService;
import com.synerel.KeyguardHelper;
import com.synerel.VipJumpHelper;

/**
 * The account side of the VIP web pages: the account of the app id the SDK was started with.
 */
public class UwsAccountServiceImpl implements IUwsAccountService, IUwsJumpService.IInstantService {

    @Override
    public boolean isLogin(Context context) {
        return AccountAgent.isLogin(context, KeyguardHelper.appId);
    }

    @Override
    public String getToken(Context context) {
        return AccountAgent.getToken(context, KeyguardHelper.appId);
    }

    /**
     * Asks the account app for a sign-in; the page learns the outcome from its next token read.
     */
    @Override
    public void showLogin(Activity activity) {
        VipJumpHelper.requestToken(activity, null, KeyguardHelper.appId);
    }
}
