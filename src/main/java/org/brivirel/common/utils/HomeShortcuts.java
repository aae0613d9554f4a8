package org.brivirel.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Home screen shortcut helpers. A game's shortcut has the game's package as its id; shortcuts the
 * launcher reported as installed are also remembered, for launchers that don't list them.
 */
public class HomeShortcuts {
    private static final String PREFS = "installed_shortcuts";
    private static final String KEY_PACKAGES = "packages";
    /**
     * The text of the launcher's pin dialog, with the shortcut's name at %s.
     */
    public static final int PIN_MESSAGE = com.heytap.xgame.R.string.shortcut_pin_message;

    /**
     * True when the launcher can't take shortcuts from this app.
     */
    public static boolean isPinUnsupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        return manager == null || !manager.isRequestPinShortcutSupported();
    }

    /**
     * True for a system app, which may ask the launcher to pin without its own approval dialog.
     */
    public static boolean isSystemApp(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Remembers that the launcher installed the package's shortcut.
     */
    public static void rememberInstalled(Context context, String pkg) {
        Set<String> packages = new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(KEY_PACKAGES, new HashSet<>()));
        packages.add(pkg);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY_PACKAGES, packages).apply();
    }

    /**
     * True when the package's shortcut is pinned or was reported installed.
     */
    public static boolean hasShortcut(Context context, String pkg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                    if (info.getId().equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(KEY_PACKAGES, new HashSet<>()).contains(pkg);
    }

    /**
     * Gives the package's existing shortcut the name and icon again; the launcher keeps where it
     * leads. A package without a pinned shortcut is left alone.
     */
    public static void updateShortcut(Context context, String pkg, String name, Bitmap icon) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return;
        }
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, pkg);
        if (name != null && !name.isEmpty()) {
            builder.setShortLabel(name).setLongLabel(name);
        }
        if (icon != null) {
            builder.setIcon(Icon.createWithBitmap(icon));
        }
        manager.updateShortcuts(Collections.singletonList(builder.build()));
    }
}
