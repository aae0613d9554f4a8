/*
 * Streams a response into a temporary file that may already hold part of the data, reports
 * progress offset by that existing length, and on success moves the file to its final path.
 * Results go to ElrarixUploader by task id, and onFinish moves the uploader's queue on, as in the
 * in-memory handler.
 */
package org.elrarix.lib;

import com.nearme.instant.loopj.android.http.Header;
import com.nearme.instant.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

/**
 * Saves a response into the temporary file and, once it is complete, moves it to its final path.
 */
class UploadFileTaskHandler extends FileAsyncHttpResponseHandler {
    private final ElrarixUploader _uploader;
    private final int _id;
    private final File _finalFile;
    /**
     * Length of the temp file when the handler is built; the totals add it so bytes already
     * present count. With 400 bytes present and 100 of 600 written, the report is 500 of 1000.
     */
    private final long _initFileLen;
    private long _lastBytesWritten = 0;

    UploadFileTaskHandler(ElrarixUploader uploader, int id, File temp, File finalFile) {
        super(temp);
        _uploader = uploader;
        _id = id;
        _finalFile = finalFile;
        _initFileLen = temp.length();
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
        _uploader.onProgress(_id, bytesWritten - _lastBytesWritten, _initFileLen + bytesWritten,
                _initFileLen + totalSize);
        _lastBytesWritten = bytesWritten;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        // A file already at the final path is replaced.
        if (_finalFile.exists()) {
            // The delete's result is not checked; only the rename's outcome decides which result
            // is reported.
            _finalFile.delete();
        }
        if (file.renameTo(_finalFile)) {
            _uploader.onFinish(_id, 0, null, null);
        } else {
            // Status 0 with a message: the transfer itself succeeded, but the file did not reach
            // its final path.
            _uploader.onFinish(_id, 0, "Can't rename " + file + " to " + _finalFile, null);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        _uploader.onFinish(_id, statusCode, throwable != null ? throwable.toString() : "", null);
    }
}
