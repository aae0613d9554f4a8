/*
 * Turns an account result code into a short readable message; UCDataRepository uses it to fill
 * SignInAccount.resultMsg.
 */
package com.heytap.usercenter.accountsdk.utils;

/**
 * Messages of the account result codes.
 */
public class StatusCodeUtil {

    public static String matchResultMsg(String resultCode) {
        // Null gets its own message, because a switch on a null String throws
        // NullPointerException.
        if (resultCode == null) {
            return "unknown result";
        }
        switch (resultCode) {
            case "1000":
                return "success";
            case "1001":
                return "no account signed in";
            case "1002":
                return "sign-in failed or cancelled";
            case "1003":
                return "server request failed";
            case "2000":
                return "success, from the cache";
            case "2001":
                return "cached account, no network";
            // An unknown code keeps the code in its text, so "1004" gives "unknown result 1004".
            default:
                return "unknown result " + resultCode;
        }
    }
}
