package app.instant;

/**
 * onError carries a numeric code and a message; onSuccess passes no result.
 */
public interface ResultCallback2 {
    void onSuccess();

    /**
     * @param code 错误码
     * @param msg  错误信息
     */
    void onError(int code, String msg);
}
