package app.instant;

import java.util.List;

/**
 * Sends a batch of event json strings of the statistics uploader to the address key.
 */
public interface InitCallback {

    void upload(int id, String key, List<String> list, UploadCallback callback);
}
