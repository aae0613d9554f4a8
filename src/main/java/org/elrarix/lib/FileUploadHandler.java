/*
 * Forwards the HTTP client's callbacks for one upload to ElrarixUploader, tagged with the task id
 * given at construction. Start and progress events are passed on as they arrive. Success and
 * failure both end in the uploader's onFinish, and this handler's onFinish asks the uploader to
 * run its next queued task.
 */
package org.elrarix.lib;

import com.nearme.instant.loopj.android.http.AsyncHttpResponseHandler;
import com.nearme.instant.loopj.android.http.Header;

import java.io.UnsupportedEncodingException;

class FileUploadHandler extends AsyncHttpResponseHandler {
    private ElrarixUploader _uploader = null;
    private int _id = -1;
    private long _initFileLen=0;
    private long _lastBytesWritten = 0;

    public FileUploadHandler(ElrarixUploader uploader,int id) {
        _uploader = uploader;
        _id = id;
        _initFileLen = 0;
        _lastBytesWritten = 0;
    }
    
    @Override
    public void onStart() {
        _uploader.onStart(this._id);
    }

    @Override
    public void onFinish() {
        // Runs after success or failure, so queued uploads move on whatever the outcome.
        _uploader.runNextTaskIfExists();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try{
            ElrarixUploader.LogD("onSuccess server responseBody " + new String(responseBody, "UTF-8"));
        } catch (UnsupportedEncodingException e) { }

        ElrarixUploader.LogD("onSuccess(statusCode:" + statusCode +
                      " headers:" + headers +
                      ",responseBody: " + responseBody.length
        );
        _uploader.onFinish(_id,0,null,responseBody);
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {

        // Reports past the total are dropped. Example: with the last report at 400 and now 1000 of
        // 2000, the delta is 600 and the totals are 1000 of 2000, since _initFileLen stays 0 as
        // set in the constructor.
        if (bytesWritten <= totalSize) {
            final long epochBytesWritten = bytesWritten - _lastBytesWritten;
            final long totalBytesWrittenInThisSession = _initFileLen + bytesWritten;
            final long totalSizeSessionPlusHistory = _initFileLen + totalSize;
            _uploader.onProgress(_id,epochBytesWritten,totalBytesWrittenInThisSession,totalSizeSessionPlusHistory);
            // Stored so that the next call's delta counts only new bytes.
            _lastBytesWritten = bytesWritten;
        }
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        String errStr = "";
        if(error!=null){
            errStr = error.toString();
        }
        ElrarixUploader.LogD("onFailure headers:" + headers+" statusCode:" + statusCode + " errStr:" + errStr);
        _uploader.onFinish(_id,statusCode,"timeout",null);
    }
}
