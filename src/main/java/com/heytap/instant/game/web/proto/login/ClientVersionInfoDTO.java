/*
 * Plain holder for the combined client version, engine version and quick-app version numbers;
 * unlike its neighbours it carries no protostuff tags, and each field reads 0 until its setter is
 * called.
 */
package com.heytap.instant.game.web.proto.login;

/**
 * 版本信息类
 *
 */
public class ClientVersionInfoDTO {

    /**
     * 合版客户端版本号
     */
    private int clientVersion;

    /**
     * 合版引擎版本号
     */
    private int engineVersion;

    /**
     * 快应用版本号
     */
    private int fastAppVersion;

    /**
     * Prints all three versions in declaration order, showing unset ones as 0.
     */
    @Override
    public String toString() {
        return "ClientVersionInfoDTO{" +
                "clientVersion=" + clientVersion +
                ", engineVersion=" + engineVersion +
                ", fastAppVersion=" + fastAppVersion +
                '}';
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public int getEngineVersion() {
        return engineVersion;
    }

    public void setEngineVersion(int engineVersion) {
        this.engineVersion = engineVersion;
    }

    public int getFastAppVersion() {
        return fastAppVersion;
    }

    public void setFastAppVersion(int fastAppVersion) {
        this.fastAppVersion = fastAppVersion;
    }
}
