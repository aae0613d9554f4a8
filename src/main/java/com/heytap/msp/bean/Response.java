package com.heytap.msp.bean;

import java.io.Serializable;

/**
 * The raw answer to a call: a code (0 is success), a message and the data as JSON text.
 */
public class Response implements Serializable {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
