package com.heytap.msp.mobad.api;

import android.content.Context;

/**
 * 快应用卡片跳转交互类
 */
public interface IInstantInteractor {
    /**
     * 快应用的应用市场最低版本
     */
    String getXgamePlatformVersionName(Context context);

    /**
     * 快应用所需的平台版本号
     */
    String getPlatformVersionName(Context context);

    /**
     * 在调用快应用加载入口（execute）之前进行调用检测
     *
     * @param pkgName     快应用包名
     * @param callback    预下载状态回调
     * @param callAppPkg  调用者包名
     * @param callAppName 调用者的app名字
     */
    void prepare(Context context, String pkgName, Callback callback, String callAppPkg, String callAppName);

    /**
     * 检测之后再调用（prepare接口），调用响应进行快应用加载
     *
     * @param pkgName     快应用包名
     * @param callback    交互状态回调
     * @param callAppPkg  调用者包名
     * @param callAppName 调用者的app名字
     */
    void execute(Context context, String pkgName, Callback callback, String callAppPkg, String callAppName);

    /**
     * 快应用调用回调接口
     */
    public interface Callback {
        /**
         * Shared by prepare and execute, so one implementation must handle both the pre-download
         * state and the launch result.
         */
        void onSucc();
        /**
         * Failure carries a numeric code and a text result.
         */
        void onFail(int code, String result);
    }
}
