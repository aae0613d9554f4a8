package app.instant;

/**
 * The HTTP status a log upload request got.
 */
public class LogResponse {
    public final int statusCode;

    public LogResponse(int statusCode) {
        this.statusCode = statusCode;
    }
}
