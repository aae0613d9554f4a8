package com.heytap.nearx.okhttp3;

import com.heytap.common.bean.NetworkType;

/**
 * Where a call connects to; network is the network its sockets are bound to, rewritten by the
 * dual-network manager when that network is not available.
 */
public class Address {
    public NetworkType network = NetworkType.DEFAULT;
}
