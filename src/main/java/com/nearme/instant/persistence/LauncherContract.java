package com.nearme.instant.persistence;

import android.content.Context;
import android.net.Uri;

/**
 * The launcher slots served by {@link LauncherProvider}: querying launcher/&lt;pkg&gt; picks the
 * slot a game is started in.
 */
public class LauncherContract {

    public static Uri getLauncherUri(Context context) {
        return Uri.parse("content://" + LauncherProvider.getAuthority(context) + "/launcher");
    }
}
