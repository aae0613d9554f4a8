package app.instant;

/**
 * What the log server answered to an upload: HTTP code and body.
 */
public class UploadResult {
    public final int code;
    public final String body;

    public UploadResult(int code) {
        this(code, null);
    }

    public UploadResult(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
