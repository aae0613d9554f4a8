package com.heytap.httpdns.env;

/**
 * Which HTTP DNS servers the stack talks to.
 */
public enum ApiEnv {
    RELEASE,
    TEST,
    DEV
}
