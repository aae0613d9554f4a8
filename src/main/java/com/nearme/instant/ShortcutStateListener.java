package com.nearme.instant;

/**
 * Told when a game's desktop shortcut is removed or disabled by the launcher.
 */
public class ShortcutStateListener {

    private static final ShortcutStateListener instance = new ShortcutStateListener();

    public static ShortcutStateListener getInstance() {
        return instance;
    }

    public void onShortcutRemoved(String pkg) {
        InstantCacheManager.getInstance().onShortcutDeleted(pkg);
    }

    /**
     * A disabled shortcut can't start the game any more, so it counts as gone.
     */
    public void onShortcutDisabled(String pkg) {
        InstantCacheManager.getInstance().onShortcutDeleted(pkg);
    }
}
