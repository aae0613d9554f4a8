/*
 * Standard response envelope for socket replies: a success flag, a string code, an optional
 * message and a typed data payload. The static factories are the intended way to build one: the
 * short forms fill in the code from WsResultCode (SUCCESS or SYS_ERROR), and the three-argument
 * forms take the code and message from the caller. Each call builds a fresh instance.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

import java.io.Serializable;

public class WsResult<T>  implements Serializable {

    /**
     * 是否成功
     */
    @Tag(1)
    private boolean success;

    /**
     * 错误码
     */
    @Tag(2)
    private String code;

    /**
     * 错误信息
     */
    @Tag(3)
    private String message;

    /**
     * 承载的数据
     */
    @Tag(4)
    private T data;

    /**
     * Sets success to true and the code to WsResultCode.SUCCESS, and leaves message null.
     */
    public static <T> WsResult success(T data){
        WsResult<T> wsResult = new WsResult<>();
        wsResult.setCode(WsResultCode.SUCCESS.getCode());
        wsResult.setSuccess(true);
        wsResult.setData(data);
        return wsResult;
    }

    /**
     * Sets success to true but takes the code from the caller, so a success with any code string
     * is possible.
     */
    public static <T> WsResult success(T data,String code,String message){
        WsResult<T> wsResult = new WsResult<>();
        wsResult.setSuccess(true);
        wsResult.setCode(code);
        wsResult.setMessage(message);
        wsResult.setData(data);
        return wsResult;
    }

    /**
     * Produces success=false, the SYS_ERROR code, null data and null message.
     */
    public static WsResult fail(){
        WsResult wsResult = new WsResult<>();
        wsResult.setSuccess(false);
        wsResult.setCode(WsResultCode.SYS_ERROR.getCode());
        wsResult.setData(null);
        return wsResult;
    }

    /**
     * Same as fail(), but carries the given data alongside the SYS_ERROR code.
     */
    public static <T> WsResult fail(T data){
        WsResult<T> wsResult = new WsResult<>();
        wsResult.setSuccess(false);
        wsResult.setCode(WsResultCode.SYS_ERROR.getCode());
        wsResult.setData(data);
        return wsResult;
    }

    /**
     * Sets every field from the arguments, with success=false.
     */
    public static <T> WsResult fail(T data,String code,String message){
        WsResult<T> wsResult = new WsResult<>();
        wsResult.setSuccess(false);
        wsResult.setData(data);
        wsResult.setCode(code);
        wsResult.setMessage(message);
        return wsResult;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WsResult{" +
                "success=" + success +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

}
