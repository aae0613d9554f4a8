/*
 * Protostuff request that carries the entered captcha text at tag 1 and the ticket identifying it
 * at tag 2.
 */
package com.heytap.instant.game.web.proto.captcha;

import io.protostuff.Tag;

/**
 * 验证码请求
 */
public class CaptchaReq {
    /**
     * 验证码
     */
    @Tag(1)
    private String captcha;

    /**
     * 验证码标识
     */
    @Tag(2)
    private String ticket;

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Quotes both strings, so unset fields print as 'null', for example CaptchaReq{captcha='null',
     * ticket='null'}.
     */
    @Override
    public String toString() {
        return "CaptchaReq{" +
                "captcha='" + captcha + '\'' +
                ", ticket='" + ticket + '\'' +
                '}';
    }
}
