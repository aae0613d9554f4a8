package com.heytap.instant.game.web.proto.common;

/**
 * 游戏服务端接口的通用返回：code、msg 与 data，与 jits 的 Response 同一结构，code 取 ResponseCode。
 */
public class Response<T> extends com.heytap.cdo.jits.domain.dto.base.Response<T> {
}
