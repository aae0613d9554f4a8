package org.brivirel.common.utils;

/**
 * The package of the game running in this process.
 */
public class j {
    private static volatile String current;

    public static void a(String pkg) {
        current = pkg;
    }
}
