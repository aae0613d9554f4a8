/*
 * Shared string codes for Response; SUCCESS and SYS_ERROR are the codes Response's own factories
 * fill in.
 */
package com.oppo.cdo.jits.open.domain.base;

/**
 * 响应码统一配置
 *
 */
public class ResponseCode {

    public static final String SUCCESS = "200";

    public static final String BAD_REQUEST = "400";

    public static final String SYS_ERROR = "500";

    /**
     * 参数错误
     */
    public static final String INVALID_PARAMS = "501";
}
