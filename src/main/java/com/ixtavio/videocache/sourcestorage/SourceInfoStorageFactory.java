/*
 * Hands out a SourceInfoStorage: a PreferenceSourceInfoStorage built on the given context, or a
 * NoSourceInfoStorage that needs no context.
 */
package com.ixtavio.videocache.sourcestorage;

import android.content.Context;

public class SourceInfoStorageFactory {

    public static SourceInfoStorage newSourceInfoStorage(Context context) {
        return new PreferenceSourceInfoStorage(context);
    }

    public static SourceInfoStorage newEmptySourceInfoStorage() {
        return new NoSourceInfoStorage();
    }
}
