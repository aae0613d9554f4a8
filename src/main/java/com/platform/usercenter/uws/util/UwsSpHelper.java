/*
 * Writes the UWS bridge's domain score list and hash salt into the private "uws_config"
 * preferences of the context UwsAppStarter holds. Both setters save with apply, so the write
 * reaches disk in the background.
 */
package com.platform.usercenter.uws.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.platform.usercenter.uws.UwsAppStarter;

/**
 * Keeps the UWS bridge's settings: the domain score list and the salt of its hashes.
 */
public final class UwsSpHelper {

    private static final UwsSpHelper INSTANCE = new UwsSpHelper();
    private static final String PREF_NAME = "uws_config";
    private static final String KEY_DOMAIN_SCORE_LIST = "domain_score_list";
    private static final String KEY_SHA256_SALT = "sha256_salt";

    private UwsSpHelper() {
    }

    public static UwsSpHelper getInstance() {
        return INSTANCE;
    }

    public void setDomainScoreListString(String scoreListString) {
        prefs().edit().putString(KEY_DOMAIN_SCORE_LIST, scoreListString).apply();
    }

    public void setSha256Salt(String salt) {
        prefs().edit().putString(KEY_SHA256_SALT, salt).apply();
    }

    private SharedPreferences prefs() {
        // The preferences are looked up on each call, so UwsAppStarter's context must be set
        // before any setter runs.
        return UwsAppStarter.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
