package app.instant;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the game shortcuts that the launcher holds for this app. A shortcut's id is the game's
 * package name.
 */
public class ShortcutUtil {
    private static final String LAUNCHER_AUTHORITY = "com.oppo.launcher.settings";

    /**
     * Game packages of the launcher shortcuts that open this app, or null when the launcher can
     * not be asked.
     */
    public static List<String> getShortcutsList(Context context) {
        List<String> intentUris = queryShortcutIntents(context);
        if (intentUris == null) {
            return null;
        }
        List<String> packages = new ArrayList<>();
        for (String shortcutUri : intentUris) {
            if (context.getPackageName().equals(parsePackageName(shortcutUri))) {
                String pkg = parseShortcutId(shortcutUri);
                if (!TextUtils.isEmpty(pkg) && !packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        }
        return packages;
    }

    /**
     * True when a pinned shortcut or a launcher shortcut of this app opens the game.
     */
    public static boolean hasShortcut(Context context, String pkg) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                for (ShortcutInfo info : shortcutManager.getPinnedShortcuts()) {
                    if (TextUtils.equals(pkg, info.getId())) {
                        return true;
                    }
                }
            }
        }
        List<String> packages = getShortcutsList(context);
        return packages != null && packages.contains(pkg);
    }

    /**
     * The game package a shortcut intent opens: its "EXTRA_APP" extra, else the first path
     * segment of its hap:// link. Null when the uri does not parse.
     */
    public static String parseShortcutId(String shortcutUri) {
        Intent intent = parseIntent(shortcutUri);
        if (intent == null) {
            return null;
        }
        String pkg = intent.getStringExtra("EXTRA_APP");
        Uri data = intent.getData();
        if (TextUtils.isEmpty(pkg) && data != null && !data.getPathSegments().isEmpty()) {
            pkg = data.getPathSegments().get(0);
        }
        return pkg;
    }

    /**
     * The app package a shortcut intent is sent to, from its package or its component.
     */
    public static String parsePackageName(String shortcutUri) {
        Intent intent = parseIntent(shortcutUri);
        if (intent == null) {
            return null;
        }
        if (!TextUtils.isEmpty(intent.getPackage())) {
            return intent.getPackage();
        }
        ComponentName component = intent.getComponent();
        return component != null ? component.getPackageName() : null;
    }

    private static Intent parseIntent(String shortcutUri) {
        if (TextUtils.isEmpty(shortcutUri)) {
            return null;
        }
        try {
            return Intent.parseUri(shortcutUri, 0);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Asks the launcher for its shortcut intents, falling back to its single-desktop table.
     */
    static List<String> queryShortcutIntents(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try {
            Bundle bundle = resolver.call(Uri.parse("content://" + LAUNCHER_AUTHORITY),
                    "requestGetShortCutIntent", null, null);
            if (bundle != null && bundle.getStringArrayList("shortcut_intent_list") != null) {
                return bundle.getStringArrayList("shortcut_intent_list");
            }
        } catch (Exception e) {
            // the launcher does not offer the call; the table below is asked instead
        }
        Uri uri = Uri.parse("content://" + LAUNCHER_AUTHORITY + "/singledesktopitems");
        try (Cursor cursor = resolver.query(uri, new String[]{"intent"}, "itemType=1", null, null)) {
            if (cursor == null) {
                return null;
            }
            List<String> intents = new ArrayList<>();
            while (cursor.moveToNext()) {
                intents.add(cursor.getString(0));
            }
            return intents;
        } catch (Exception e) {
            return null;
        }
    }
}
