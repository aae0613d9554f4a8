package com.platform.usercenter.tools.env;

/**
 * The environment the user-center code runs against.
 */
public interface IEnvConstant {

    /** Whether this is a debug or test environment. */
    boolean DEBUG();
}
