package com.heytap.nearx.uikit.utils;

import app.instant.DeviceUtils2;

/**
 * Versions of the system.
 */
public class VersionUtil {

    /**
     * The ROM's own version code, 0 when the ROM tells none.
     */
    public static int getOsVersion() {
        return DeviceUtils2.getRomVersion();
    }
}
