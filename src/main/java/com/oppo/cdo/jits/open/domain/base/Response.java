/*
 * Generic reply envelope holding a string code, a message and a payload, serialized by protostuff
 * through the tagged fields. The success factories set ResponseCode.SUCCESS with message
 * "success". Every fail overload ends in create, and the fail overloads without a code use
 * SYS_ERROR with message "system error".
 */
package com.oppo.cdo.jits.open.domain.base;

import io.protostuff.Tag;

/**
 * 基础响应实体
 *
 */
public class Response<T> {

    /**
     * Protostuff identifies fields by these tag numbers, so renumbering them breaks reading data
     * written with the old numbers.
     */
    @Tag(1)
    private String code;

    @Tag(2)
    private String msg;

    @Tag(3)
    private T data;

    public Response() {

    }

    public Response(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    /**
     * Returns a raw Response, so callers lose the payload's type argument and get unchecked
     * conversions when assigning it to a typed Response.
     */
    public static <T> Response create(T data, String code, String msg) {
        Response response = new Response();
        response.setData(data);
        response.setCode(code);
        response.setMsg(msg);
        return response;
    }

    public static <T> Response success(T data) {
        Response response = new Response();
        response.setData(data);
        response.setCode(ResponseCode.SUCCESS);
        response.setMsg("success");
        return response;
    }

    public static <T> Response success() {
        return success(null);
    }

    public static <T> Response fail() {
        return fail(null);
    }

    public static <T> Response fail(T data) {
        return create(data, ResponseCode.SYS_ERROR, "system error");
    }

    public static <T> Response fail(String code, String msg) {
        return create(null, code, msg);
    }

    public static <T> Response fail(T data, String code, String msg) {
        return create(data, code, msg);
    }
}
