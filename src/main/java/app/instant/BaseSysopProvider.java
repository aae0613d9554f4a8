package app.instant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;

/**
 * The "sysop" provider: desktop shortcuts of games, keyed by the game's package. Subclasses say
 * whether a package's shortcut is installed.
 */
public abstract class BaseSysopProvider implements ShortcutHelper {

    protected abstract boolean isInstalled(Context context, String pkg, String regChannel);

    @Override
    public boolean checkShortcut(Context context, String pkg, String type) {
        return isInstalled(context, pkg, type);
    }

    /**
     * Asks the launcher to pin a shortcut that opens hap://game/pkg. True when it is installed
     * already or the launcher took the request.
     */
    @Override
    public boolean createShortcut(Context context, String pkg, String type, String iconUrl, String iconMd5, Bitmap icon) {
        if (isInstalled(context, pkg, type)) {
            return true;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || icon == null || !manager.isRequestPinShortcutSupported()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://game/" + pkg));
        ShortcutInfo info = new ShortcutInfo.Builder(context, pkg)
                .setShortLabel(pkg)
                .setIcon(Icon.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        return manager.requestPinShortcut(info, null);
    }
}
