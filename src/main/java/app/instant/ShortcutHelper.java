/*
 * Contract for checking and creating a home-screen shortcut for a package and type, and for
 * dispatching an intent by type.
 */
package app.instant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public interface ShortcutHelper {
    boolean checkShortcut(Context context, String pkg, String type);

    boolean createShortcut(Context context, String pkg, String type, String iconUrl, String iconMd5, Bitmap icon);

    void dispatchIntent(String type, Intent intent);
}
