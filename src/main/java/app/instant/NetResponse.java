package app.instant;

import java.util.Map;

/**
 * The answer to a NetRequest, read whole.
 */
public class NetResponse {
    private final int code;
    private final String message;
    private final Map<String, String> headers;
    private final byte[] body;

    NetResponse(int code, String message, Map<String, String> headers, byte[] body) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public long getContentLength() {
        return body.length;
    }
}
