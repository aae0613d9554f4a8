package com.oppo.common;

/**
 * The server environment the app talks to: 0 for release, 1 for test. It is read from the system
 * property ENV (default 0).
 */
public class EnvConstants {
    public static final int ENV = Integer.getInteger("ENV", 0);
}
