package com.heytap.instant.game.web.proto;

/**
 * 请求的公共部分
 */
public class BaseReq {
}
