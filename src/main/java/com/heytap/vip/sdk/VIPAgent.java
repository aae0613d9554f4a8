package com.heytap.vip.sdk;

import android.content.Context;
import android.net.Uri;

import com.google.gson.internal.LinkedTreeMap;
import com.heytap.usercenter.accountsdk.UCIInstantDispatcher;
import com.heytap.usercenter.accountsdk.UCIOapsDispatcher;
import com.heytap.usercenter.accountsdk.UCIStatisticsDispatcher;
import com.heytap.usercenter.accountsdk.imageload.IImageLoad;
import com.heytap.vip.dispatcher.IVipCommunicationDispatcher;
import com.heytap.vip.dispatcher.IVipMBADispatcher;
import com.heytap.vip.sdk.mvvm.model.net.callback.PrivilegeResultCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.ResultCallback;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.synerel.VipAgentWrapper;

/**
 * The host app's entry to the VIP SDK. Builder.build() starts the SDK; the calls before it do
 * nothing.
 */
public class VIPAgent {
    private static IVipAgent agent;

    /**
     * Opens a VIP link: in an app that takes it, else in the SDK's web page.
     */
    public static void startLinkActivity(Context context, Uri uri) {
        if (agent != null) {
            agent.openUri(context, uri);
        }
    }

    /**
     * Opens the VIP home page, once the server has named it.
     */
    public static void startMain(Context context) {
        if (agent != null) {
            agent.openDefaultPage(context);
        }
    }

    public static void getVipAndPrivilegeListInfo(Context context, String channelId, PrivilegeResultCallback callback) {
        if (agent != null) {
            agent.getVipAndPrivilegeListInfo(context, channelId, callback);
        }
    }

    /**
     * Asks the server for the page of the given type; the answer maps the type to the page.
     */
    public static void getPageUrl(Context context, String pageUrlType, ResultCallback<CoreResponse<LinkedTreeMap>> callback) {
        if (agent != null) {
            agent.getPageUrl(context, pageUrlType, callback);
        }
    }

    /**
     * Collects the host app's code and dispatchers, and starts the SDK with them.
     */
    public static class Builder {
        private final Context context;
        private String appCode;
        private IImageLoad imageLoad;
        private UCIStatisticsDispatcher statisticsDispatcher;
        private UCIInstantDispatcher instantDispatcher;
        private UCIOapsDispatcher oapsDispatcher;
        private IVipCommunicationDispatcher communicationDispatcher;
        /** The host app's handler of member purchases. */
        private IVipMBADispatcher vipMBADispatcher;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAppCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        public Builder setImageLoadDispatcher(IImageLoad imageLoad) {
            this.imageLoad = imageLoad;
            return this;
        }

        public Builder setStatisticsDispatcher(UCIStatisticsDispatcher dispatcher) {
            this.statisticsDispatcher = dispatcher;
            return this;
        }

        public Builder setInstantDispatcher(UCIInstantDispatcher dispatcher) {
            this.instantDispatcher = dispatcher;
            return this;
        }

        public Builder setOapsDispatcher(UCIOapsDispatcher dispatcher) {
            this.oapsDispatcher = dispatcher;
            return this;
        }

        public Builder setCommunicationDispatcher(IVipCommunicationDispatcher dispatcher) {
            this.communicationDispatcher = dispatcher;
            return this;
        }

        public Builder setVipMBADispatcher(IVipMBADispatcher dispatcher) {
            this.vipMBADispatcher = dispatcher;
            return this;
        }

        public void build() {
            agent = new VipAgentWrapper().init(context, appCode)
                    .setImageLoad(imageLoad)
                    .setStatisticsDispatcher(statisticsDispatcher)
                    .setInstantDispatcher(instantDispatcher)
                    .setOapsDispatcher(oapsDispatcher)
                    .setCommunicationDispatcher(communicationDispatcher);
        }
    }
}
