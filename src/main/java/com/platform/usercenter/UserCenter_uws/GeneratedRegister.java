/*
 * Binds the names that web page script calls, each prefixed "vip.", to the executor classes that
 * serve them, by passing each name and class to the shared JsApiRegister.INSTANCE. Only classes
 * are handed over here, so creating and running the executors is left to JsApiRegister. The calls
 * are grouped by the packages their executors come from: account, statistics, other, basic info,
 * Android basics, data, and page or app jumps. None of these names is registered by this class
 * until init runs.
 */
package com.platform.usercenter.UserCenter_uws;

import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.platform.usercenter.uws.executor.account.GetTokenExecutor;
import com.platform.usercenter.uws.executor.account.IsLoginExecutor;
import com.platform.usercenter.uws.executor.account.ShowLoginExecutor;
import com.platform.usercenter.uws.executor.android_basic.AppInstalledExecutor;
import com.platform.usercenter.uws.executor.android_basic.CopyCodeExecutor;
import com.platform.usercenter.uws.executor.android_basic.GetNetworkInfoExecutor;
import com.platform.usercenter.uws.executor.android_basic.MakeToastExecutor;
import com.platform.usercenter.uws.executor.android_basic.ManagePermissionExecutor;
import com.platform.usercenter.uws.executor.android_basic.OperateClipboardExecutor;
import com.platform.usercenter.uws.executor.android_basic.ReadSmsExecutor;
import com.platform.usercenter.uws.executor.android_basic.UwsOperateSpExecutor;
import com.platform.usercenter.uws.executor.basic_info.GetClientContextExecutor;
import com.platform.usercenter.uws.executor.basic_info.GetHeaderJsonExecutor;
import com.platform.usercenter.uws.executor.jump.GoBackExecutor;
import com.platform.usercenter.uws.executor.jump.LaunchActivityExecutor;
import com.platform.usercenter.uws.executor.jump.OpenActivityExecutor;
import com.platform.usercenter.uws.executor.jump.OpenAppExecutor;
import com.platform.usercenter.uws.executor.jump.OpenOapsUrlExecutor;
import com.platform.usercenter.uws.executor.other.GetVisibleInfoExecutor;
import com.platform.usercenter.uws.executor.other.RecoveryExecutor;
import com.platform.usercenter.uws.executor.statistic.PrintLogExecutor;
import com.platform.usercenter.uws.executor.statistic.StatisticsExecutor;

/**
 * Holds no state and is final. Every registration lives in the one static init method, so adding a
 * script API means adding one registerJsApiExecutor call there with its name and executor class,
 * and importing that class.
 */
public final class GeneratedRegister {

    /**
     * Makes twenty-three registration calls in a fixed order, one per name, ignoring any return
     * value and catching nothing, so an exception from one call skips every call after it. The
     * names are literal strings that page script has to match exactly, including the "vip." prefix
     * and letter case, so renaming one here changes what pages must call. The data package's
     * UwsOperateSpExecutor is written with its full package name because a class with the same
     * simple name is already imported from the android_basic package.
     */
    public static final void init() {
        // register IsLoginExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.isLogin", IsLoginExecutor.class);
        // register ShowLoginExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.showLogin", ShowLoginExecutor.class);
        // register GetTokenExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.getToken",  GetTokenExecutor.class);

        // register StatisticsExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.statisticsDCS", StatisticsExecutor.class);
        // register PrintLogExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.printLog", PrintLogExecutor.class);

        // register GetVisibleInfoExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.getVisibleInfo", GetVisibleInfoExecutor.class);
        // register RecoveryExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.recover", RecoveryExecutor.class);

        // register GetClientContextExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.getClientContext", GetClientContextExecutor.class);
        // register GetHeaderJsonExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.getHeaderJson", GetHeaderJsonExecutor.class);

        //register GetNetworkInfoExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.getNetworkInfo", GetNetworkInfoExecutor.class);
        //register ReadSmsExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.onStartSmsCode",ReadSmsExecutor.class);
        //register AppInstalledExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.isPackageInstalled", AppInstalledExecutor.class);
        //register ManagePermissionExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.managePermission",    ManagePermissionExecutor.class);
        //register OperateClipboardExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.operateClipboard", OperateClipboardExecutor.class);
        //register UwsOperateSpExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.operateSp",  UwsOperateSpExecutor.class);
        //register CopyCodeExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.copyCode", CopyCodeExecutor.class);
        //register MakeToastExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.makeToast",    MakeToastExecutor.class);

        //register com.platform.usercenter.uws.executor.data.UwsOperateSpExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.operateSp",    com.platform.usercenter.uws.executor.data.UwsOperateSpExecutor.class);

        // register OpenActivityExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.startActivity", OpenActivityExecutor.class);
        // register GoBackExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.goBack",  GoBackExecutor.class);
        // register OpenAppExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.openApp",  OpenAppExecutor.class);
        // register OpenOapsUrlExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.openOapsUrl", OpenOapsUrlExecutor.class);
        // register LaunchActivityExecutor
        JsApiRegister.INSTANCE.registerJsApiExecutor("vip.launchActivity", LaunchActivityExecutor.class);
    }
}
