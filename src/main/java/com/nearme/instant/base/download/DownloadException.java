/*
 * Checked exception for download failures that carries an integer code beside the message. The
 * codes are grouped by hundreds: 100s for bad arguments, 300s for IO, 400s for network with 410s
 * for server responses, and 500s for digest checks.
 */
package com.nearme.instant.base.download;

/**
 * 下载异常
 */
@SuppressWarnings("unused")
public class DownloadException extends Exception {
    /**
     * Stays at 100 when a constructor without a code is used.
     */
    private int code = EXCEPTION_BASE;

    // ---异常定义

    /**
     * 基类异常
     */
    public static final int EXCEPTION_BASE = 100;

    /**
     * 请求错误
     */
    public static final int ARGS_INVALID_DOWNLOAD_URL = EXCEPTION_BASE + 1;

    public static final int ARGS_INVALID_MD5 = EXCEPTION_BASE + 2;
    public static final int ARGS_INVALID_FILE_PATH = EXCEPTION_BASE + 3;

    /**
     * IO异常
     */
    public static final int IO = 300;

    /**
     * 文件读写异常
     */
    public static final int IO_ERROR = IO + 1;

    /**
     * 目标文件未找到异常
     */
    public static final int IO_FILE_NOT_FOUND = IO + 2;

    /**
     * 网络异常
     */
    public static final int NET = 400;

    /**
     * 网络访问异常
     */
    public static final int NET_DAL = NET + 1;

    /**
     * 服务端返回异常
     */
    public static final int NET_RESPONSE = NET + 10;

    /**
     * 返回数据为空
     */
    public static final int NET_RESPONSE_NIL = NET_RESPONSE + 1;

    /**
     * http状态出错
     */
    public static final int NET_RESPONSE_CODE = NET_RESPONSE + 2;

    /**
     * 摘要异常
     */
    public static final int MESSAGE_DIGEST = 500;

    /**
     * 算法异常
     */
    public static final int MESSAGE_DIGEST_ALGORITHM = MESSAGE_DIGEST + 1;

    /**
     * 获取响应头MD5异常
     */
    public static final int MESSAGE_DIGEST_HEADER_MD5 = MESSAGE_DIGEST + 2;

    public static final int MESSAGE_DIGEST_MD5 = MESSAGE_DIGEST + 3;

    public DownloadException() {
    }

    /**
     * The only constructor that sets a code; pass one of the constants above.
     */
    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Yields code#message, for example "100#null" after the no-argument constructor, since
        // getMessage is then null.
        return code + "#" + getMessage();
    }

}
