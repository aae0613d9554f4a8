package com.heytap.nearx.cloudconfig.bean;

/**
 * A config held on the device: its id, type (1 database, 2 file, 3 zip) and version.
 */
public class ConfigInfo {
    private final String configId;
    private final int type;
    private final int version;

    public ConfigInfo(String configId, int type, int version) {
        this.configId = configId;
        this.type = type;
        this.version = version;
    }

    public String getConfigId() {
        return configId;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ConfigInfo{configId=" + configId + ", type=" + type + ", version=" + version + "}";
    }
}
