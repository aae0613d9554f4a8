/*
 * Single shared entry point that starts configuration transactions and otherwise hands values
 * straight to preferences, the alarm service, the batch update service and the service client.
 * Several getters read a different preference than their names suggest, so setters and getters
 * must be paired by the preference they touch, not by name.
 */
package com.nearme.instant.base.config;

import app.instant.ConfigTransaction;
import app.instant.Prefs;
import app.instant.TransactionRunner;
import app.instant.InstantServiceClient;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.instant.base.app.update.BatchUpdateService;
import com.nearme.transaction.RequestCallback;

/**
 * 提供配置相关的接口
 */
public class ConfigManager {
    @SuppressWarnings("WeakerAccess")
    private String logTag = "ConfigManager";
    private static volatile ConfigManager instance;

    private ConfigManager() {
    }

    /**
     * 获取ConfigManager实例
     *
     * @return 单例
     */
    public static ConfigManager getInstance() {

        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built object.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 立即发起配置更新事务.
     */
    public void updateConfig(boolean force) {
        updateConfigDelayed(force, 0);
    }

    public void updateConfigDelayed(boolean force, long delay) {
        TransactionRunner.startDelayedTransaction(new ConfigTransaction(force), delay);
    }

    public void updateConfigWithCallback(boolean force, RequestCallback<Void> callback) {
        TransactionRunner.startTransactionWithListener(new ConfigTransaction(force), callback);
    }

    public void setConfigTimeout(Context context, long time) {
        Prefs.setUpdateInterval(context, time);
    }

    public void setAlarmConfig(String value) {
        // The boolean from setConfigValue is dropped, so an empty or unparsable value fails
        // without notice.
        ConfigAlarmService.setConfigValue(value);
    }

    public void startBatchUpdate(Context context, String interval) {
        // The context is unused; only the interval string is passed on.
        BatchUpdateService.setInterval(interval);
    }

    public void setType(int value) {
        Prefs.setSelfUpdateInterval(value);
    }

    public void storeValue(Context context, String value) {
        // Writes the preference that getCachedKey reads, not the one getCachedValue reads.
        Prefs.setAllowDeeplink(context, value);
    }

    public String getCachedValue(Context context) {
        // Reads the preference written by storeKey; containsEntry searches this value.
        return Prefs.getOfflinePackages(context);
    }

    public void applyChannel(boolean opt, String channel) {
        Prefs.setPreDirectHost(channel);
        if (Prefs.isPreDirectServerEnabled()) {
            // The stored channel reaches the client only when the direct server is enabled;
            // otherwise "cln" is sent. In both cases opt is passed inverted.
            InstantServiceClient.getInstance().setDeliverHost(!opt, channel);
        } else {
            InstantServiceClient.getInstance().setDeliverHost(!opt, "cln");
        }
    }

    public void saveName(String value) {
        Prefs.setPreDpRejectList(value);
    }

    public String getCurrentKey() {
        return Prefs.getPreDpRejectList();
    }

    public void storeKey(Context context, String key) {
        Prefs.setOfflinePackages(context, key);
    }

    public String getCachedKey(Context context) {
        return Prefs.getAllowDeeplink(context);
    }

    public boolean containsEntry(Context context, String flavor) {
        if (!TextUtils.isEmpty(flavor)) {
            String cached = getCachedValue(context);
            if (!TextUtils.isEmpty(cached)) {
                // Each comma-separated item must match exactly, with no trimming: in "a,b" the
                // flavor "b" matches, but in "a, b" only " b" does.
                String[] items = cached.split(",");
                for (String item : items) {
                    if (item.equals(flavor)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setCount(int value) {
        Prefs.setPreGamePerformanceCollectorRate(value);
    }

    public int getCount() {
        return Prefs.getPreGamePerformanceCollectorRate();
    }

    public void removeValue(String value) {
        Prefs.setResourceFilter(value);
    }

    public String getVersion() {
        return Prefs.getResourceFilter();
    }


}
