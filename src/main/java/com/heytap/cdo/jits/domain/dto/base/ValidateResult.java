/*
 * Carries a pass/fail flag, an error message and an optional payload from a validation step. The
 * static factories all route through create. Unlike Response, this class is not Serializable.
 */
package com.heytap.cdo.jits.domain.dto.base;

import io.protostuff.Tag;

public class ValidateResult<T>{

    /**
     * Reads false on an instance made with the implicit no-arg constructor until a factory or
     * setter changes it.
     */
    @Tag(1)
    private boolean success;

    @Tag(2)
    private String errorMsg;

    @Tag(3)
    private T data;

    public static <T> ValidateResult create(T data, boolean success, String errorMsg) {
        ValidateResult result = new ValidateResult();
        result.setData(data);
        result.setSuccess(success);
        result.setErrorMsg(errorMsg);

        return result;
    }

    /**
     * A String argument binds here rather than to fail(T). So fail("x") sets errorMsg to "x" and
     * leaves data null, and fail(null) also lands here.
     */
    public static <T> ValidateResult fail(String errorMsg) {
        return create(null, false, errorMsg);
    }

    public static <T> ValidateResult fail(T data) {
        return create(data, false, null);
    }

    public static <T> ValidateResult success(T data) {
        return create(data, true, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The payload is printed through its own toString, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "ValidateResult{" +
                "success=" + success +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                '}';
    }
}
