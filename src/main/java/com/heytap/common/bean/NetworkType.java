package com.heytap.common.bean;

/**
 * The network a connection goes out on: the system default, Wi-Fi, cellular, or a second Wi-Fi.
 */
public enum NetworkType {
    DEFAULT,
    WIFI,
    CELLULAR,
    SUB_WIFI
}
