/*
 * Fixed catalogue of string status codes, each paired with message text. Response reads these to
 * fill its code and msg fields.
 */
package com.heytap.cdo.jits.domain.dto.base;

public enum ResponseCode {

    SUCCESS("200", "请求成功"),
    SYS_ERROR("500", "系统异常"),
    BAD_REQUEST("400", "错误的请求"),
    TOKEN_INVALID("1005", "帐号已过期,请重新登录"),
    DATA_NOTEXIST("404", "数据不存在"),
    INVALID_PARAMS("501","参数错误"),
    SIGN_NOT_CORRECT("502","签名错误"),
    CLOUD_STROAGE_KEY_LEN_OVER("503","key长度超过限制值"),
    CLOUD_STROAGE_KV_LEN_OVER("504","key+value长度超过限制值"),
    CLOUD_STROAGE_KV_SIZE_OVER("505","kv数量超过限制值"),
    ;

    ResponseCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    /**
     * The setters mutate a shared enum constant, so any change is seen by every later use of that
     * constant in the same JVM.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
