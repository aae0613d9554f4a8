/*
 * Reads the ro.build.display.id system property through reflection on first use and caches it in a
 * static field; a null result is read again on the next call.
 */
package com.nearme.play.sdk.utils;

public class RomVersionUtil {

    private static String buildDisplayId;

    public static String getBuildDisplayId() {
        if (buildDisplayId == null) {
            //反射法获取 ro.build.display.id
            buildDisplayId = SystemPropertyReflect.getSystemProperty("ro.build.display.id", "");
        }

        return buildDisplayId;
    }

}
