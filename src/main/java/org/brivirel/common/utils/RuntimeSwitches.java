package org.brivirel.common.utils;

/**
 * Process-wide runtime switches.
 */
public class RuntimeSwitches {
    /**
     * Verbose runtime logging.
     */
    public static boolean verboseLogging;
    /**
     * The runtime's feature flags.
     */
    public static int featureFlags;
    /**
     * Developer settings (saved by the debug tools) are honoured.
     */
    public static boolean devSettingsEnabled;
}
