/*
 * Reads and writes strings in one private shared-preferences file that the account SDK keeps apart
 * from the host app's own preferences; each call opens that file by name.
 */
package com.heytap.usercenter.accountsdk.helper;

import android.content.Context;

/**
 * The account SDK's own preferences.
 */
public final class AccountPrefUtils {

    private static final String PREF_NAME = "usercenter_account_sdk";

    private AccountPrefUtils() {
    }

    public static String getString(Context context, String key) {
        // A key that was never written reads back as the empty string.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
