/*
 * Turns an account logout broadcast into a success Response with code 0 and data "true", delivered
 * to BaseSdkAgent.notifyInnerCallback for the stored Request. setRequest should run before the
 * broadcast arrives, because onReceive passes the field as it stands.
 */
package com.heytap.msp.account.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.common.log.MspLog;

public class AccountLogoutReceiver extends BroadcastReceiver {

    private Request request;

    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Matches the same two actions that LogoutReceiverRegistrar adds to its filter; any other
        // action is ignored.
        if (LogoutReceiverRegistrar.logoutAction.equals(action) || "com.heytap.usercenter.account_logout".equals(action)) {
            MspLog.d("AccountReceiver", "account logout success");
            Response response = new Response();
            response.setCode(0);
            response.setMessage("account logout success");
            response.setData(String.valueOf(true));
            BaseSdkAgent.getInstance().notifyInnerCallback(request, response);
        }
    }
}
