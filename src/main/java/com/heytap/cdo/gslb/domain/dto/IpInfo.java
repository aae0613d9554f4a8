/*
 * Protostuff message for one address entry in a host-lookup answer: ip, port, protocol, idc and
 * timeout. It can only be read, through getters.
 */
package com.heytap.cdo.gslb.domain.dto;

import io.protostuff.Tag;

public class IpInfo {
    /**
     * The Tag numbers are the field numbers on the wire. Changing one stops the sender's data from
     * decoding into this field.
     */
    @Tag(1)
    private String ip;

    @Tag(2)
    private int port;

    @Tag(3)
    private int protocol;

    @Tag(4)
    private String idc;

    /**
     * 秒
     */
    @Tag(5)
    private int timeout;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getIdc() {
        return idc;
    }

    public int getTimeout() {
        return timeout;
    }
}
