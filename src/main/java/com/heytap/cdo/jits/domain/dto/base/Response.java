/*
 * Wraps a result payload with a string status code and message for return to callers. It is tagged
 * for protostuff and is also Java Serializable. The static factories fill all three fields: the
 * success variants take code and message from ResponseCode.SUCCESS, and the fail variants take
 * them from ResponseCode.SYS_ERROR, from a given ResponseCode or from caller strings. create sets
 * all three directly.
 */
package com.heytap.cdo.jits.domain.dto.base;

import io.protostuff.Tag;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Response<T> implements Serializable {

    public Response() {
    }

    public Response(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Tag numbers fix each field's protostuff wire position, so renumbering breaks reading of data
     * already encoded.
     */
    @Tag(1)
    private String code;

    @Tag(2)
    private String msg;

    @Tag(3)
    private T data;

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
     * Returns a raw Response, so assigning the result to Response<X> compiles only with an
     * unchecked warning.
     */
    public static <T> Response create(T data, String code, String msg) {
        Response result = new Response();
        result.setData(data);
        result.setCode(code);
        result.setMsg(msg);

        return result;
    }

    public static <T> Response success(T data) {
        Response result = new Response();
        result.setData(data);
        result.setCode(ResponseCode.SUCCESS.getCode());
        result.setMsg(ResponseCode.SUCCESS.getDesc());

        return result;
    }

    public static <T> Response success() {
        return success(null);
    }

    public static <T> Response fail(T data) {
        Response result = new Response();
        result.setData(data);
        result.setCode(ResponseCode.SYS_ERROR.getCode());
        result.setMsg(ResponseCode.SYS_ERROR.getDesc());

        return result;
    }

    public static <T> Response fail() {
        // The cast picks fail(T). A bare null would bind to the more specific fail(ResponseCode)
        // and throw on code.getCode() instead of producing the SYS_ERROR response.
        return fail((Object) null);
    }

    public static <T> Response fail(ResponseCode code) {
        return create(null, code.getCode(), code.getDesc());
    }

    public static <T> Response fail(String code, String desc) {
        return create(null, code, desc);
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(byteArrayOutputStream);
        oo.writeObject(this);

        return byteArrayOutputStream.toByteArray();
    }
}
