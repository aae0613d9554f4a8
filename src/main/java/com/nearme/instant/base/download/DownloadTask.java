/*
 * Holds the settings of one download: URL, expected MD5, header-chunk MD5 (altMd5), save path,
 * size, retry limit, flags and an id. Tasks are built through DownloadTaskBuilder. The fields are
 * package-private, so DownloadAgent writes url, md5 and altMd5 directly on a copy after a
 * redirect.
 */
package com.nearme.instant.base.download;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Download Task
 */
public class DownloadTask {

    /**
     * Shared by all tasks; incrementAndGet makes the first built task's id 1001.
     */
    private static AtomicInteger idCounter = new AtomicInteger(1000);

    String url;
    String md5;
    String altMd5;
    String savePath;
    /**
     * 0 means unknown; DownloadAgent then never resumes and takes the progress total from
     * Content-Length.
     */
    long size;
    /**
     * 0 or less makes DownloadAgent use three retries.
     */
    int maxRetries;
    boolean followRedirects;
    boolean resumable;
    int taskId;
    String name;
    boolean checkMd5;

    /**
     * Copies every field, including taskId, so a redirected copy logs with the same id as its
     * source.
     */
    DownloadTask(DownloadTask task) {
        this.url = task.url;
        this.md5 = task.md5;
        this.altMd5 = task.altMd5;
        this.savePath = task.savePath;
        this.size = task.size;
        this.maxRetries = task.maxRetries;
        this.followRedirects = task.followRedirects;
        this.resumable = task.resumable;
        this.taskId = task.taskId;
        this.name = task.name;
        this.checkMd5 = task.checkMd5;
    }

    private DownloadTask(DownloadTaskBuilder builder) {
        this.url = builder.url;
        this.md5 = builder.md5;
        this.altMd5 = builder.altMd5;
        this.savePath = builder.savePath;
        this.size = builder.size;
        this.maxRetries = builder.maxRetries;
        // followRedirects mirrors the builder's resumable flag, and resumable is cleared when
        // forceFullDownload is set.
        this.followRedirects = builder.resumable;
        this.resumable = builder.resumable && !builder.forceFullDownload;
        this.taskId = idCounter.incrementAndGet();
        this.name = builder.name;
        this.checkMd5 =builder.checkMd5;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isCheckMd5() {
        return checkMd5;
    }

    public String getAltMd5() {
        return altMd5;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSize() {
        return size;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isResumable() {
        return resumable;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "DownloadTask(" + taskId + "," + url + "," + md5 + "," + altMd5 + "," + savePath + ","
                + size + "," + maxRetries + "," + followRedirects + "," + resumable + ","
                + name + ",)";
    }

    public static class DownloadTaskBuilder {

        private String url;
        private String md5;
        private String altMd5;
        private String savePath;
        private long size;
        private int maxRetries;
        /**
         * With the setters shown, resumable stays true, forceFullDownload false, checkMd5 true and
         * altMd5 null. So every built task is resumable, needs an md5 (its own or one from a
         * redirect's m parameter), and gets altMd5 only from a redirect's hm parameter.
         */
        private boolean resumable = true;
        private boolean forceFullDownload = false;
        String name;
        private boolean checkMd5 = true;

        public DownloadTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadTaskBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public DownloadTaskBuilder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public DownloadTaskBuilder setSize(long size) {
            this.size = size;
            return this;
        }

        public DownloadTaskBuilder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public DownloadTaskBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Each call takes a new id from idCounter.
         */
        public DownloadTask build() {
            return new DownloadTask(this);
        }


    }
}
