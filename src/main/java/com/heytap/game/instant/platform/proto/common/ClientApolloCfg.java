/*
 * Carries two JSON strings, a main configuration and a log configuration, as protostuff tags 1 and
 * 2. They stay raw text, with no parsing or checking done here.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

public class ClientApolloCfg {
    @Tag(1)
    private String cfgJson;

    @Tag(2)
    private String logCfgJson;
    /**
     * Leaves both strings null.
     */
    public ClientApolloCfg(){

    }

    /**
     * Sets only the main JSON; logCfgJson stays null until set.
     */
    public ClientApolloCfg(String cfgJson) {
        this.cfgJson = cfgJson;
    }

    public ClientApolloCfg(String cfgJson, String logCfgJson) {
        this.cfgJson = cfgJson;
        this.logCfgJson = logCfgJson;
    }

    public String getCfgJson() {
        return cfgJson;
    }

    public void setCfgJson(String cfgJson) {
        this.cfgJson = cfgJson;
    }

    public String getLogCfgJson() {
        return logCfgJson;
    }

    public void setLogCfgJson(String logCfgJson) {
        this.logCfgJson = logCfgJson;
    }

    @Override
    public String toString() {
        return "ClientApolloCfg{" +
                "cfgJson='" + cfgJson + '\'' +
                ", logCfgJson='" + logCfgJson + '\'' +
                '}';
    }
}
