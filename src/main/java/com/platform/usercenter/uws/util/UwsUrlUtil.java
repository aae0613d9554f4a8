package com.platform.usercenter.uws.util;

/**
 * Settings the UWS pages' urls are built with.
 */
public final class UwsUrlUtil {

    private static String sGrayConfigValue = "";

    private UwsUrlUtil() {
    }

    /**
     * The gray-release value the pages are served for.
     */
    public static void setGrayConfigValue(String grayConfigValue) {
        sGrayConfigValue = grayConfigValue;
    }
}
