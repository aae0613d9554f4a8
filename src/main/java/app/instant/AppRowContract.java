package app.instant;

import android.net.Uri;

import com.nearme.instant.game.content.AppProvider;

/**
 * Where the app table is served: the "apps" path of AppProvider.
 */
public class AppRowContract {
    public static final Uri CONTENT_URI = Uri.parse("content://" + AppProvider.AUTHORITY + "/apps");
}
