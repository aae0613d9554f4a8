/*
 * Detects the game platform app, which may be installed under either of two package names, and
 * reports which one is present.
 */
package com.nearme.play.sdk.utils;

import android.content.Context;

import com.nearme.common.util.AppContextHolder;

public class PackageUtil {
    /**
     * 判断设备上是否安装了游戏平台。
     * 通过 AppContextHolder.isAppInstalled 方法检查两个可能的包名：PKG_NAME 和 OTHER_PKG_NAME。
     * @return 如果任何一个包名被认为是已安装，则返回true，否则返回false。
     */
    public static boolean isPlayInstalled(Context context){
        boolean installPlay = AppContextHolder.isAppInstalled(context,"com.nearme.play");
        boolean installOtherPlay = AppContextHolder.isAppInstalled(context,"com.oplus.play");
        // True when either name is installed, so a device with both counts once.
        return installPlay||installOtherPlay;
    }

    /**
     * 获取安装的游戏平台的包名。
     * 如果 OTHER_PKG_NAME 对应的游戏应用已安装，则优先返回该包名；
     * 否则如果 PKG_NAME 对应的游戏应用已安装，则返回 PKG_NAME。
     * @return 返回已安装游戏平台的包名。如果都没有安装，则返回空字符串。
     */
    public static String getPlayPackageName(Context context){
        // 检查 PKG_NAME 对应的游戏应用是否安装
        boolean installPlay = AppContextHolder.isAppInstalled(context,"com.nearme.play");
        // 检查 OTHER_PKG_NAME 对应的游戏应用是否安装
        boolean installOtherPlay = AppContextHolder.isAppInstalled(context,"com.oplus.play");
        if(installOtherPlay){
            return OTHER_PKG_NAME;
        }else if(installPlay){
            return PKG_NAME;
        }else{
            return  "";
        }
    }

    /**
     * These constants hold the same names as the literals passed to isAppInstalled above. Changing
     * one without the other makes the detection and the returned name disagree.
     */
    public static final String PKG_NAME = "com.nearme.play";
    public static final String OTHER_PKG_NAME = "com.oplus.play";
}
