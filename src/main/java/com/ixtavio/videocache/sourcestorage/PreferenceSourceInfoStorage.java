package com.ixtavio.videocache.sourcestorage;

import android.content.Context;

/**
 * Source info kept in the app's preferences.
 */
public class PreferenceSourceInfoStorage implements SourceInfoStorage {

    public PreferenceSourceInfoStorage(Context context) {
    }
}
