/*
 * Records one cached resource: its request url, local file path, size and MIME type, all final.
 * The Builder receives url, path and size at construction. mimeType starts as an empty string
 * rather than null, and build() copies the four values into a new instance.
 */
package com.ixtavio.cmn.biz.web.cache.internal.model;

/**
 * 资源元数据信息.
 */
public final class ResourceMeta {
    /** 请求url. */
    public final String url;

    /** 本地文件路径. */
    public final String path;

    /** 大小. */
    public final long size;

    /** 资源类型. */
    public final String mimeType;

    private ResourceMeta(String url, String path, long size, String mimeType) {
        this.url = url;
        this.path = path;
        this.size = size;
        this.mimeType = mimeType;
    }

    /**
     * 构造器.
     */
    public static final class Builder {
        private String url;
        private String path;
        private long size;
        private String mimeType = "";

        /**
         * No null or range checks are made; url, path and size are stored exactly as passed.
         */
        public Builder(String url, String path, long size) {
            this.url = url;
            this.path = path;
            this.size = size;
        }

        /**
         * 获取ResourceMeta.
         *
         * @return ResourceMeta
         */
        public final ResourceMeta build() {
            return new ResourceMeta(url, path, size, mimeType);
        }
    }
}
