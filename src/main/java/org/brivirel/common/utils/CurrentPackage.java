package org.brivirel.common.utils;

/**
 * The package of the game running in this process.
 */
public class CurrentPackage {
    private static volatile String current;

    public static void set(String pkg) {
        current = pkg;
    }
}
