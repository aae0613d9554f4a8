package com.heytap.usercenter.accountsdk.utils;

/**
 * Hidden names of the user-center app and of its account broadcasts. This build decodes none of
 * them; they are left blank like the other hidden constants of the code.
 */
public final class UCAccountXor8Provider {

    private UCAccountXor8Provider() {
    }

    public static String getPackageNameNewUserCenterXor8() {
        return "";
    }

    public static String getProviderUsercenterAccountLogoutXor8() {
        return "";
    }

    public static String getProviderUsercenterAccountModifyNameXor8() {
        return "";
    }

    public static String getProviderUsercenterAccountLoginXor8() {
        return "";
    }

    public static String getProviderUsercenterAccountLogoutComponentSafeXor8() {
        return "";
    }

    public static String getProviderUsercenterAccountModifyNameComponentSafeXor8() {
        return "";
    }

    public static String getProviderUsercenterAccountLoginComponentSafeXor8() {
        return "";
    }
}
