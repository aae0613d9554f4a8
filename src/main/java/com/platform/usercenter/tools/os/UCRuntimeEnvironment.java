package com.platform.usercenter.tools.os;

/**
 * What kind of build the user-center code runs in.
 */
public final class UCRuntimeEnvironment {

    /** Whether this is the export (outside the home market) build; this app is not. */
    public static boolean sIsExp = false;

    private UCRuntimeEnvironment() {
    }
}
