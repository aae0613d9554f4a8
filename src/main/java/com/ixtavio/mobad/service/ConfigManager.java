package com.ixtavio.mobad.service;

/**
 * Per-slot look of the game ads. The ad platform's slot config is not part of this build, so every
 * slot uses the defaults.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public int getMaskColor(String posId, int defaultColor) {
        return defaultColor;
    }

    public int getBgColor(String posId, int defaultColor) {
        return defaultColor;
    }

    /**
     * The drawer starts expanded.
     */
    public boolean isStartCollapsed(String posId) {
        return false;
    }
}
