package com.heytap.common.bean;

/**
 * The server a request was sent to directly: the domain it stands for and its ip.
 */
public class ServerInfo {
    private final String domain;
    private final String ip;

    public ServerInfo(String domain, String ip) {
        this.domain = domain;
        this.ip = ip;
    }

    public String domain() {
        return domain;
    }

    public String serverIp() {
        return ip;
    }

    @Override
    public String toString() {
        return domain + "/" + ip;
    }
}
