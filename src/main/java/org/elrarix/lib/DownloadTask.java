/*
 * Holds the state of one download: its request handle, response handler, byte counters and
 * received data.
 */
package org.elrarix.lib;

import com.nearme.instant.loopj.android.http.RequestHandle;
import com.nearme.instant.loopj.android.http.AsyncHttpResponseHandler;

class DownloadTask {
    RequestHandle handle = null;
    AsyncHttpResponseHandler  handler = null;
    long bytesReceived ;
    long totalBytesReceived;
    long totalBytesExpected;
    byte[] data;

    DownloadTask(){
        resetStatus();
    }

    /**
     * Clears the counters and data but keeps the handle and handler.
     */
    void resetStatus() {
        bytesReceived = 0;
        totalBytesReceived = 0;
        totalBytesExpected = 0;
        data = null;
    }
}
