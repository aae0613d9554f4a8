package app.instant;

/**
 * How one upload of the statistics uploader went.
 */
public interface UploadCallback {

    void onError(int code, String message);

    void onComplete();
}
