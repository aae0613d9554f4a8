/*
 * Runs NetRequests on HttpURLConnection. execAsync runs execute on the network pool and reports to
 * the callback. execSync runs it on the caller's thread, logging and returning null on
 * IOException. While execute sends the request and waits for the status, the connection sits in
 * running under the request id, so cancelRequest on another thread can disconnect it. Both init
 * methods do nothing.
 */
package com.ixtavio.cmn.func.mixnet.core;

import android.content.Context;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.tp.ThreadPoolTool;
import com.ixtavio.cmn.func.mixnet.api.NetCallback;
import com.ixtavio.cmn.func.mixnet.api.NetRequest;
import com.ixtavio.cmn.func.mixnet.api.NetResponse;
import com.ixtavio.cmn.func.mixnet.api.param.InitParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend on the platform's own HttpURLConnection, for when no http library is present.
 */
public class FallbackHttpImpl implements MixNetImpl {
    private static final String TAG = "FallbackHttpImpl";
    /**
     * Concurrent because pool threads and cancelRequest use it at the same time.
     */
    private final Map<Long, HttpURLConnection> running = new ConcurrentHashMap<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public void init(Context context, InitParameter initParameter) {
    }

    @Override
    public void execAsync(final Context context, final NetRequest netRequest, final NetCallback callback) {
        ThreadPoolTool.executeNetTask(() -> {
            try {
                NetResponse response = execute(netRequest);
                if (callback != null) {
                    callback.onSuccess(response);
                } else {
                    // With no callback nobody reads the body, so it is closed here to free the
                    // connection.
                    response.close();
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }

    @Override
    public NetResponse execSync(Context context, NetRequest netRequest) {
        try {
            return execute(netRequest);
        } catch (IOException e) {
            LogTool.w(TAG, "execSync " + netRequest.url, e);
            return null;
        }
    }

    @Override
    public void cancelRequest(long requestId) {
        HttpURLConnection connection = running.remove(requestId);
        if (connection != null) {
            connection.disconnect();
        }
    }

    private NetResponse execute(NetRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        // Registered before anything is sent, so a cancel can also stop the upload.
        running.put(request.requestId, connection);
        try {
            connection.setRequestMethod(request.httpMethod);
            for (Map.Entry<String, String> header : request.headerMap.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.data != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.data);
                }
            }
            int code = connection.getResponseCode();
            // getInputStream throws for a status of 400 or more, so the error stream is used
            // there; e.g. 404 gives the error body and 200 the normal one.
            return new NetResponse(code, code >= 400 ? connection.getErrorStream() : connection.getInputStream());
        } finally {
            // Removed once the status is known, so cancelRequest no longer reaches the connection
            // while the body is being read.
            running.remove(request.requestId);
        }
    }
}
