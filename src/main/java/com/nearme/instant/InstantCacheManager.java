package com.nearme.instant;

import app.instant.TaskManager;

/**
 * The caches kept per game package.
 */
public class InstantCacheManager {

    private static final InstantCacheManager instance = new InstantCacheManager();

    public static InstantCacheManager getInstance() {
        return instance;
    }

    /**
     * A game whose desktop shortcut is gone keeps no cached state: its app info is fetched anew on
     * its next launch.
     */
    public void onShortcutDeleted(String pkg) {
        TaskManager.getInstance().resetTask(pkg);
    }
}
