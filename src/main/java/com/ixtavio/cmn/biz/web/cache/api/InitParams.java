/*
 * Holds the cache size in bytes and the worker thread count used to initialise the WebView
 * resource cache. The Builder starts from 200M and 2 threads. Its setters clamp every value into
 * range instead of rejecting it, so build() never fails.
 */
package com.ixtavio.cmn.biz.web.cache.api;

/**
 * Webview 本地资源缓存初始化参数.
 */
public class InitParams {
    public final long cacheSize;
    public final int cacheThreadNum;

    private InitParams(Builder builder) {
        this.cacheSize = builder.cacheSize;
        this.cacheThreadNum = builder.cacheThreadNum;
    }

    /**
     * 构建者.
     */
    public static class Builder {
        private static final long MIN_CACHE_SIZE = 20 * 1024 * 1024L; //20M
        /**
         * The L on the last factor turns the final multiplication into long arithmetic;
         * 5,368,709,120 exceeds Integer.MAX_VALUE and would overflow as an int.
         */
        private static final long MAX_CACHE_SIZE = 5 * 1024 * 1024 * 1024L; //5G
        private static final long DEFAULT_CACHE_SIZE = 200 * 1024 * 1024L; //200M
        private long cacheSize;

        private static final int MIN_CACHE_THREAD_NUM = 1;
        private static final int MAX_CACHE_THREAD_NUM = 10;
        private static final int DEFAULT_CACHE_THREAD_NUM = 2;
        private int cacheThreadNum;

        public Builder() {
            cacheSize = DEFAULT_CACHE_SIZE;
            cacheThreadNum = DEFAULT_CACHE_THREAD_NUM;
        }

        /**
         * 设置缓存大小.
         *
         * @param cacheSize cacheSize
         * @return Builder
         */
        public Builder setCacheSize(long cacheSize) {
            // Clamps to the range 20M to 5G: for example 1,048,576 becomes 20,971,520 and 10G
            // becomes 5,368,709,120, while in-range values are kept as given.
            if (cacheSize < MIN_CACHE_SIZE) {
                this.cacheSize = MIN_CACHE_SIZE;
            } else if (cacheSize > MAX_CACHE_SIZE) {
                this.cacheSize = MAX_CACHE_SIZE;
            } else {
                this.cacheSize = cacheSize;
            }
            return this;
        }

        /**
         * 设置缓存同步线程数.
         *
         * @param cacheThreadNum cacheThreadNum
         * @return Builder
         */
        public Builder setCacheThreadNum(int cacheThreadNum) {
            // Zero and negative counts become 1 and counts above 10 become 10, so the stored value
            // always lies in 1..10; for example -3 gives 1 and 32 gives 10.
            if (cacheThreadNum <= 0) {
                this.cacheThreadNum = MIN_CACHE_THREAD_NUM;
            } else if (cacheThreadNum > MAX_CACHE_THREAD_NUM) {
                this.cacheThreadNum = MAX_CACHE_THREAD_NUM;
            } else {
                this.cacheThreadNum = cacheThreadNum;
            }
            return this;
        }

        /**
         * 获取InitParams.
         *
         * @return InitParams
         */
        public InitParams build() {
            return new InitParams(this);
        }
    }
}
