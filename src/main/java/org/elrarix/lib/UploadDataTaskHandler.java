/*
 * Relays one request's lifecycle for an uploader task id to ElrarixUploader: start, progress as
 * increments, and one result, where success passes the body in memory and failure passes the
 * status code and error text. onFinish moves the uploader's queue on, separately from the result
 * call.
 */
package org.elrarix.lib;

import com.nearme.instant.loopj.android.http.AsyncHttpResponseHandler;
import com.nearme.instant.loopj.android.http.Header;

/**
 * Reads a response into memory and hands it to the uploader's native side.
 */
class UploadDataTaskHandler extends AsyncHttpResponseHandler {
    private final ElrarixUploader _uploader;
    private final int _id;
    /**
     * Byte count at the previous progress call, so each report can carry the increase since then;
     * for example 100 then 250 bytes gives increments of 100 and 150.
     */
    private long _lastBytesWritten = 0;

    UploadDataTaskHandler(ElrarixUploader uploader, int id) {
        _uploader = uploader;
        _id = id;
    }

    @Override
    public void onStart() {
        _uploader.onStart(_id);
    }

    @Override
    public void onFinish() {
        _uploader.runNextTaskIfExists();
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        _uploader.onProgress(_id, bytesWritten - _lastBytesWritten, bytesWritten, totalSize);
        _lastBytesWritten = bytesWritten;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Success reports status 0 and no error text, whatever the HTTP status code was.
        _uploader.onFinish(_id, 0, null, responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        _uploader.onFinish(_id, statusCode, error != null ? error.toString() : "", null);
    }
}
