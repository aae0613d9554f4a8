package com.nearme.instant;

import app.instant.GameStatisticsManager;
import app.instant.ShortcutDb;

import java.util.HashMap;
import java.util.Map;

/**
 * Told when the launcher confirms a game's desktop shortcut (Android 8.0 and later).
 */
public class ShortcutInstallCallback {

    private static final ShortcutInstallCallback instance = new ShortcutInstallCallback();

    public static ShortcutInstallCallback getInstance() {
        return instance;
    }

    public void onShortcutInstalled(String pkg, String source, Map<String, String> extras) {
        ShortcutDb.createShortcut(pkg);
    }

    /**
     * Reported as a shortcut result (1014) with result 1, the source and the launch extras.
     */
    public void reportShortcutInstalled(String pkg, String source, Map<String, String> extras) {
        Map<String, String> params = new HashMap<>();
        if (extras != null) {
            params.putAll(extras);
        }
        params.put("shortcut_from", String.valueOf(source));
        params.put("shortcut_result", "1");
        GameStatisticsManager.getInstance().reportEventSimple("20_1000", "1014", pkg, params);
    }
}
