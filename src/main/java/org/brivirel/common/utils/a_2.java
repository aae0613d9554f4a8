package org.brivirel.common.utils;

/**
 * Process-wide runtime switches.
 */
public class a_2 {
    /**
     * Verbose runtime logging.
     */
    public static boolean a;
    /**
     * The runtime's feature flags.
     */
    public static int b;
    /**
     * Developer settings (saved by the debug tools) are honoured.
     */
    public static boolean c;
}
