/*
 * Abstract runnable job for one package's distribution, keeping its metadata, the future it runs
 * under, a volatile scheduling type and an update flag; isDone, getPackageName and toString read
 * future and packageInfo, so both must be set first.
 */
package com.nearme.instant.distribution.task;

import app.instant.AppDistributionMeta;

import java.util.concurrent.RunnableFuture;

public abstract class Task implements Runnable {
    private AppDistributionMeta packageInfo;

    private RunnableFuture<Void> future;

    private volatile Type type;

    private boolean updateFlag;


    public enum Type {
        FOREGROUND, FOREGROUND_PRELOAD, BACKGROUND
    }


    public boolean isDone() {
        return future.isDone();
    }

    public String getPackageName() {
        return packageInfo.getPackageName();
    }

    @Override
    public String toString() {
        return "pkg: " + getPackageName() + ", type=" + type + ", isUpdate=" + updateFlag
                + ", isDone: " + isDone();
    }
}
