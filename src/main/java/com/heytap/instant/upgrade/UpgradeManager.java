/*
 * Lazily creates one process-wide instance that stores the two strings given to setDeviceId. The
 * volatile field lets the double-checked lock hand out a fully built object to every thread.
 */
package com.heytap.instant.upgrade;

import android.content.Context;

/**
 * 快应用升级组件的入口。记下升级检查要带上的设备标识：云控配置版本与客户端地区码。
 */
public class UpgradeManager {

    private static volatile UpgradeManager instance;

    private String cloudConfigVersion;
    private String clientRegionCode;

    private UpgradeManager() {
    }

    /**
     * 进程内唯一；context 目前不需要保留。
     */
    public static UpgradeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both values are written under the instance lock, so any reader that locks the same instance
     * sees them as a matching pair.
     */
    public synchronized void setDeviceId(String cloudConfigVersion, String clientRegionCode) {
        this.cloudConfigVersion = cloudConfigVersion;
        this.clientRegionCode = clientRegionCode;
    }
}
