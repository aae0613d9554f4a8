/*
 * Handles the HEAD probe sent before a task: it keeps every argument needed to create the real
 * task, and on success records per host whether the server offers byte ranges, then calls
 * ElrarixUploader.createTask with those same arguments. A failed probe ends the task through
 * onFinish with the status and error text, and onFinish moves the queue on in either case.
 */
package org.elrarix.lib;

import com.nearme.instant.loopj.android.http.AsyncHttpResponseHandler;
import com.nearme.instant.loopj.android.http.Header;

/**
 * Asks the host with a HEAD request whether it serves byte ranges, records the answer and then
 * creates the task again, which now knows whether it can resume.
 */
class UploadHeadTaskHandler extends AsyncHttpResponseHandler {
    private final ElrarixUploader _uploader;
    private final int _id;
    private final String _host;
    private final String _url;
    private final String _path;
    private final String[] _header;
    private final String _name;
    private final String _filePath;
    private final String[] _formData;

    UploadHeadTaskHandler(ElrarixUploader uploader, int id, String host, String url, String path,
                          String[] header, String name, String filePath, String[] formData) {
        _uploader = uploader;
        _id = id;
        _host = host;
        _url = url;
        _path = path;
        _header = header;
        _name = name;
        _filePath = filePath;
        _formData = formData;
    }

    @Override
    public void onFinish() {
        _uploader.runNextTaskIfExists();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        boolean acceptRanges = false;
        // Only the first Accept-Ranges header counts; any value other than "bytes" (ignoring
        // case), or no such header, records false.
        for (Header header : headers) {
            if ("Accept-Ranges".equalsIgnoreCase(header.getName())) {
                acceptRanges = "bytes".equalsIgnoreCase(header.getValue());
                break;
            }
        }
        // Must run before createTask so the new task sees this host's answer.
        ElrarixUploader.setResumingSupport(_host, acceptRanges);
        ElrarixUploader.createTask(_uploader, _id, _url, _path, _header, _name, _filePath, _formData);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        _uploader.onFinish(_id, statusCode, error != null ? error.toString() : "", null);
    }
}
