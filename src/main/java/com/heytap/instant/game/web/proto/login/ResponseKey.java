/*
 * Enumerates response outcomes, each pairing a message with a numeric string code: "0" for SUCCESS
 * and "1001" through "1009" for the failures.
 */
package com.heytap.instant.game.web.proto.login;

/**
 * 错误码
 *
 */
public enum ResponseKey {
    /**
     * 返回成功
     */
    SUCCESS("", "0"),

    /**
     * 系统错误
     */
    FAIL_SYSTEM("系统错误", "1001"),

    /**
     * 必须参数为空
     */
    FAIL_NOT_NULL("必须参数为空", "1002"),

    /**
     * 签名认证失败
     */
    FAIL_SIGN("签名认证失败", "1003"),

    /**
     * 渠道不存在
     */
    FAIL_CHANNEL("渠道不存在", "1004"),

    /**
     * 用户非法
     */
    FAIL_USER_ILLEGAL("用户非法", "1005"),

    /**
     * Token失效
     */
    FAIL_TOKEN_INVALID("Token失效", "1006"),

    /**
     * 设备已绑定正式用户
     */
    FAIL_DEVICE_HAVE_FORMAL_USER("设备已绑定正式用户", "1007"),

    /**
     * 此游戏不支持游客访问
     */
    FAIL_GAME_NOT_SUPPORT_TOURIST("此游戏不支持游客访问", "1008"),

    /**
     * 用户不存在
     */
    FAIL_USER_NOT_EXIST("用户不存在", "1009"),
    /**
     * This semicolon closes the constant list and must stay before the fields and constructor.
     */
    ;

    private String msg;
    private String code;

    ResponseKey(String msg, String code) {
        this.msg = msg;
        this.code = code;
    }

    /**
     * Returns the code as a String, so comparisons against it should use equals rather than ==.
     */
    public String code() {
        return code;
    }

    public String msg() {
        return msg;
    }

}
