package app.instant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import com.nearme.instant.quickgame.GameActivity;

import java.util.List;

/**
 * Desktop shortcuts asked for from inside a game: the game's own one, and one for an installed
 * app (the game hall).
 */
public class ShortcutUtil2 {

    public static boolean isGameShortcutInstalled(Context context, String pkg, String gameName) {
        return ShortcutUtil.hasShortcut(context, pkg);
    }

    /**
     * True when the launcher holds a shortcut that opens the app appPkg.
     */
    public static boolean isQuickAppShortcutInstalled(Context context, String appPkg) {
        List<String> intents = ShortcutUtil.queryShortcutIntents(context);
        if (intents != null) {
            for (String shortcutUri : intents) {
                if (TextUtils.equals(appPkg, ShortcutUtil.parsePackageName(shortcutUri))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the game activity's own add-to-desktop flow; answers at once only when the game's
     * shortcut is already there.
     */
    public static void createQuickGameShortcut(GameActivity activity, CommonCallback callback) {
        if (isGameShortcutInstalled(activity, activity.gamePackage, "")) {
            callback.onResult(-1, "shortcut already exists");
            return;
        }
        activity.createShortcut(false, null, false, false);
    }

    /**
     * Asks the launcher to pin a shortcut to the installed app appPkg, with its label and icon.
     */
    public static void createQuickAppShortcut(Context context, String appPkg) {
        PackageManager pm = context.getPackageManager();
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        Intent launch = pm.getLaunchIntentForPackage(appPkg);
        if (shortcutManager == null || launch == null || !shortcutManager.isRequestPinShortcutSupported()) {
            return;
        }
        try {
            ApplicationInfo info = pm.getApplicationInfo(appPkg, 0);
            ShortcutInfo shortcut = new ShortcutInfo.Builder(context, appPkg)
                    .setShortLabel(pm.getApplicationLabel(info))
                    .setIcon(Icon.createWithBitmap(toBitmap(pm.getApplicationIcon(info))))
                    .setIntent(launch.setAction(Intent.ACTION_MAIN))
                    .build();
            shortcutManager.requestPinShortcut(shortcut, null);
        } catch (PackageManager.NameNotFoundException e) {
            // the app went away between the two lookups
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
