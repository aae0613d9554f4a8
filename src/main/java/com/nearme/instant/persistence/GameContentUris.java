package com.nearme.instant.persistence;

import android.content.Context;
import android.net.Uri;

/**
 * Updates of {@link LauncherProvider}: a game process reports that its slot holds a game (active)
 * or has let it go (inactive).
 */
public class GameContentUris {

    public static Uri getActiveGameUri(Context context) {
        return Uri.parse("content://" + LauncherProvider.getAuthority(context) + "/active");
    }

    public static Uri getInactiveGameUri(Context context) {
        return Uri.parse("content://" + LauncherProvider.getAuthority(context) + "/inactive");
    }
}
