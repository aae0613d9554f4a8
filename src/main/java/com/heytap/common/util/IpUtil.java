package com.heytap.common.util;

import okhttp3.internal.Util;

/**
 * Address helpers of the network stack.
 */
public class IpUtil {

    /**
     * True when the text is an IPv4 or IPv6 address rather than a host name.
     */
    public static boolean isValidIp(String text) {
        return text != null && !text.isEmpty() && Util.verifyAsIpAddress(text);
    }
}
