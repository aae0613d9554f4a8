/*
 * Signs text by returning its MD5 hex digest from DigestUtil, passing any NoSuchAlgorithmException
 * through.
 */
package com.nearme.play.sdk.common;

import java.security.NoSuchAlgorithmException;

/**
 * 请求签名
 */
public class SignUtil {

    /**
     * 与 DigestUtil.digest 相同的摘要
     */
    public static String computeSign(String text) throws NoSuchAlgorithmException {
        return DigestUtil.digest(text);
    }
}
