package com.oplus.nearx.track.e;

import android.content.Context;
import android.content.SharedPreferences;

import com.nearme.common.util.AppContextHolder;

import java.util.UUID;

/**
 * The id of this install for tracking: made once, then kept in the app's preferences.
 */
public class TrackUserId {
    private static final String PREFS = "track_user";
    private static final String KEY_ID = "user_id";

    public static synchronized String get() {
        SharedPreferences prefs = AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
