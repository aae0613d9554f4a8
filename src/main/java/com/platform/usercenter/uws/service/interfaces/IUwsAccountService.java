package com.platform.usercenter.uws.service.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * The host app's account side of the web pages: sign-in state, token and the sign-in page.
 */
public interface IUwsAccountService {

    boolean isLogin(Context context);

    /** The token of the signed-in account, null or empty when none is signed in. */
    String getToken(Context context);

    void showLogin(Activity activity);
}
