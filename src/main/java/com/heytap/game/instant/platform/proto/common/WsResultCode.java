/*
 * Each constant carries a fixed string code, which getCode returns; for example, SYS_ERROR gives
 * "5000".
 */
package com.heytap.game.instant.platform.proto.common;

/**
 * WsResult 的结果码
 */
public enum WsResultCode {

    SUCCESS("2000"),
    SYS_ERROR("5000");

    private final String code;

    WsResultCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
