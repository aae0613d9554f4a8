/*
 * Holds a sign-in records query (a user token and a start date) as a protostuff message at tags 1
 * and 2, and builds a key=value string from both.
 */
package com.heytap.instant.game.web.proto.signin;

import io.protostuff.Tag;

import java.util.Date;

/**
 * <p>Description  : SignInRecordsQueryDto.</p>
 */
public class SignInRecordsQueryDto {
    /**
     * 用户token
     */
    @Tag(1)
    private String token;
    /**
     * 开始日期
     */
    @Tag(2)
    private Date beginDate;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public String getSignContent() {
        // Keys come in fixed order, beginDate then token, and a null field gives an empty value;
        // e.g. both null gives "beginDate=&token=", while a set date prints through Date.toString.
        return "beginDate=" + (beginDate == null ? "" : beginDate) + "&token=" + (token == null ? "" : token);
    }

    @Override
    public String toString() {
        return "SignInRecordsQueryDto{" +
                "token='" + token + '\'' +
                ", beginDate=" + beginDate +
                '}';
    }
}
