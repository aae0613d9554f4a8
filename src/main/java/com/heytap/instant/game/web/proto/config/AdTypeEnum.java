package com.heytap.instant.game.web.proto.config;

/**
 * Lists eight ad kinds, each with a sequential type from 1 to 8, an int code, and a string
 * binaryCode. For every constant except AD_TYPE_A, binaryCode is the hexadecimal form of code.
 */
public enum AdTypeEnum {
    /**
     * icon 图标广告
     */
    AD_TYPE_A(1, 128, "0"),
    /**
     * banner横幅广告
     */
    AD_TYPE_B(2, 8, "0x8"),
    /**
     * 全屏视频广告
     */
    AD_TYPE_C(3, 1, "0x1"),
    /**
     * 兴趣推荐广告
     */
    AD_TYPE_D(4, 16, "0x10"),
    /**
     * 插屏广告
     */
    AD_TYPE_E(5, 32, "0x20"),
    /**
     * 原生模板广告
     */
    AD_TYPE_F(6, 64, "0x40"),
    /**
     * 激励视频广告
     */
    AD_TYPE_G(7, 2, "0x2"),
    /**
     * 信息流广告
     */
    AD_TYPE_H(8, 4, "0x4");

    private int type;
    /**
     * Codes 1 to 128 are distinct single bits, so several kinds can be combined in one int with
     * bitwise OR and tested with AND.
     */
    private int code;
    private String binaryCode;

    AdTypeEnum(int type, int code, String binaryCode) {
        this.type = type;
        this.code = code;
        this.binaryCode = binaryCode;
    }

    public int getType() {
        return type;
    }

    /**
     * The setters change the constant itself, which exists once per JVM. Any change is seen by
     * every later user of that constant.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBinaryCode() {
        return binaryCode;
    }

    public void setBinaryCode(String binaryCode) {
        this.binaryCode = binaryCode;
    }
}
