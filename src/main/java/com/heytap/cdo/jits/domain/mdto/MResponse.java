/*
 * Wraps a service result in a status code and message pair with an optional typed payload, tagged
 * for protostuff and also Java-serializable. The static factories all go through create, which
 * copies the code and message from an MRespStatus into the two-string constructor. success(result)
 * then sets the payload, while fail() picks SERVER_ERROR.
 */
package com.heytap.cdo.jits.domain.mdto;

import io.protostuff.Tag;

import java.io.Serializable;

public class MResponse<T> implements Serializable {

    private static final long serialVersionUID = 9039055974354211242L;

    @Tag(6)
    private String status;

    @Tag(7)
    private String message;

    @Tag(8)
    private T result;

    public MResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * A null status falls back to SERVER_NORMAL, so new MResponse((MRespStatus) null) yields the
     * normal code and message rather than failing.
     */
    public MResponse(MRespStatus status) {
        if (status == null) {
            status = MRespStatus.SERVER_NORMAL;
        }
        this.status = status.getCode();
        this.message = status.getMessage();
    }

    public static <T> MResponse<T> fail() {
        return fail(MRespStatus.SERVER_ERROR);
    }

    public static <T> MResponse<T> fail(MRespStatus status) {
        return create(status);
    }

    public static <T> MResponse<T> success() {
        return create(MRespStatus.SERVER_NORMAL);
    }

    /**
     * The result is set after construction, so a null result still yields a success response, just
     * with no payload.
     */
    public static <T> MResponse<T> success(T result) {
        MResponse<T> response = create(MRespStatus.SERVER_NORMAL);
        response.setResult(result);
        return response;
    }

    private static <T> MResponse<T> create(MRespStatus status) {
        return new MResponse<>(status.getCode(), status.getMessage());
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return String.format("ResultResponse [status=%s, message=%s, result=%s]", status, message, result);
    }
}
