/*
 * Describes one static resource to cache, holding a url and an md5 that cannot change after
 * construction. Values are gathered through the nested Builder. Its build() rejects an empty url
 * by throwing a checked Exception without wrapping it, so a missing url fails at build time
 * instead of producing a request.
 */
package com.ixtavio.cmn.biz.web.cache.api;

import android.text.TextUtils;

/**
 * 请求缓存的资源模型.
 */
public class CacheResourceRequest {
    /**
     * 静态资源的url.
     */
    public final String url;

    /**
     * 静态资源的md5.
     */
    public final String md5;

    private CacheResourceRequest(Builder builder) {
        this.url = builder.url;
        this.md5 = builder.md5;
    }

    /**
     * toString.
     *
     * @return String
     */
    @Override
    public String toString() {
        return "CacheResourceRequest{"
                + "url="
                + url
                + ", md5="
                + md5
                + '}';
    }

    /**
     * 建造者.
     */
    public static class Builder {
        private String url;
        private String md5;

        public Builder() {
        }

        /**
         * 设置url.
         *
         * @param url url
         * @return Builder
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * 设置md5.
         *
         * @param md5 md5
         * @return Builder
         */
        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        /**
         * 获取CacheResourceRequest.
         *
         * @return CacheResourceRequest
         */
        public CacheResourceRequest build() {
            try {
                // TextUtils.isEmpty treats both null and "" as empty, so either fails here; md5 is
                // not checked and may stay null.
                if (TextUtils.isEmpty(url)) {
                    throw new Exception("url is null.");
                }
                return new CacheResourceRequest(this);
            } catch (Throwable throwable) {
                // sneakyThrow rethrows the same exception object unwrapped, so callers see the
                // original checked type even though build() declares no throws clause.
                throw sneakyThrow(throwable);
            }

        }

        /**
         * 原样抛出异常，不做包装.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
