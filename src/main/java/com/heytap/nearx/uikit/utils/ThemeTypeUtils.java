package com.heytap.nearx.uikit.utils;

/**
 * The theme type of the system, matched against the themeMode attribute of the app's themes.
 */
public class ThemeTypeUtils {

    /**
     * 4 (the light and dark pair) on ROM versions that use the new package names, else 1.
     */
    public static int getThemeType() {
        return VersionUtil.getOsVersion() >= 23 ? 4 : 1;
    }
}
