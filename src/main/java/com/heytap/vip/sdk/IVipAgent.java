/*
 * Declares the VIP SDK's operations that VIPAgent forwards to. VIPAgent.Builder.build calls init
 * first and chains the setters on its result, installing the host app's dispatchers and image
 * loader. The remaining methods open VIP pages, start a purchase, show prompts, or request
 * account, privilege, page and order data, reporting through the given callbacks.
 */
package com.heytap.vip.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.internal.LinkedTreeMap;
import com.heytap.usercenter.accountsdk.UCIInstantDispatcher;
import com.heytap.usercenter.accountsdk.UCIOapsDispatcher;
import com.heytap.usercenter.accountsdk.UCIStatisticsDispatcher;
import com.heytap.usercenter.accountsdk.imageload.IImageLoad;
import com.heytap.vip.dispatcher.IVipCommunicationDispatcher;
import com.heytap.vip.pay.PayTaskCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.OrderDetailResultCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.PrivilegeResultCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.ResultCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.VipAccountResultCallback;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

/**
 * What the VIP SDK does for the host app; VIPAgent hands its calls to one.
 */
public interface IVipAgent {

    /**
     * Returns the agent so that the setters can chain on it; VIPAgent.Builder passes its
     * application context and the app code, which is null if the host app never set one.
     */
    IVipAgent init(Context context, String appId);

    IVipAgent setInstantDispatcher(UCIInstantDispatcher dispatcher);

    IVipAgent setOapsDispatcher(UCIOapsDispatcher dispatcher);

    IVipAgent setStatisticsDispatcher(UCIStatisticsDispatcher dispatcher);

    /**
     * Builder passes whatever the host app set here, which is null when it set nothing.
     */
    IVipAgent setImageLoad(IImageLoad imageLoad);

    /**
     * This dispatcher receives the messages that VIP pages pass through to the host app.
     */
    IVipAgent setCommunicationDispatcher(IVipCommunicationDispatcher communicationDispatcher);

    void openDefaultPage(Context context);

    void openUri(Context context, Uri uri);

    /**
     * The callback learns whether the pay app answered at all, and receives that answer as JSON.
     */
    void purchaseVip(Context context, PayTaskCallback payTaskCallback);

    void showBootPrompts(Context context, String channelId, Handler handler);

    void getVipAndPrivilegeListInfo(Context context, String channelId, PrivilegeResultCallback callback);

    void getPageUrl(Context context, String pageUrlType, ResultCallback<CoreResponse<LinkedTreeMap>> callback);

    void reqVipAccount(Context context, boolean reqCardOperation, VipAccountResultCallback callback);

    /**
     * Unlike the other requests, this one takes the auth token directly instead of a Context.
     */
    void getOrderInfo(String authToken, String orderId, OrderDetailResultCallback callback);

    void reqSignInVipAccount(Context context, boolean reqCardOperation, VipAccountResultCallback callback);
}
