package com.heytap.httpdns.webkit.extension.util;

/**
 * Which HTTP DNS servers a client talks to.
 */
public enum DnsEnv {
    RELEASE,
    TEST,
    DEV
}
