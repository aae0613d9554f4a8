/*
 * Error codes for anti-addiction failures, each stored as a decimal int that can be read as a
 * decimal string, as hex, or as a display code. The display code puts a two-digit prefix before a
 * six-digit hex value, chosen by host app type; the instant platform is checked first, then the
 * other type, else a default.
 */
package com.nearme.play.sdk.addiction.error;

import android.content.Context;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.utils.AppInfoUtil;

public enum AntiAdditionErrorCode {
    ANTI_CONFIG_GET_FAIL(262401),//国家防沉迷配置获取失败
    ANTI_CHECK_NAME_FAIL(262402)//防沉迷实名失败
    ;
    private int code;

    AntiAdditionErrorCode(int code) {
        this.code = code;
    }

    public String getCode() {
        return code + "";
    }

    public String getHexCode() {
        return Integer.toHexString(code);
    }

    public String getShowCode() {
        String hexCode = getHexCode();
        // Adds a single zero to a five-digit hex value: 262401 is hex 40101, shown as 040101
        // before the prefix.
        if (hexCode.length() < 6) {
            hexCode = "0" + hexCode;
        }
        Context context = AppContextHolder.getAppContext();
        if (AppInfoUtil.isInstantPlatform(context)) {
            hexCode = "01" + hexCode;
        } else if (AppInfoUtil.isXGame(context)) {
            hexCode = "02" + hexCode;
        } else {
            hexCode = "03" + hexCode;
        }
        return hexCode;
    }

}
