/*
 * Runs NetRequests on one shared OkHttpClient. newCall builds an OkHttp Call and records it in
 * running under the request id. execAsync enqueues the call and drops the entry in either OkHttp
 * callback before reporting. execSync runs it on the caller's thread, drops the entry in finally,
 * and returns null after logging an IOException. cancelRequest drops and cancels the recorded
 * Call; both init methods do nothing.
 */
package com.ixtavio.cmn.func.mixnet.core;

import android.content.Context;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.func.mixnet.api.NetCallback;
import com.ixtavio.cmn.func.mixnet.api.NetRequest;
import com.ixtavio.cmn.func.mixnet.api.NetResponse;
import com.ixtavio.cmn.func.mixnet.api.param.InitParameter;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The backend on the OkHttp stack.
 */
public class HeyNetImpl implements MixNetImpl {
    private static final String TAG = "HeyNetImpl";
    /**
     * One client for every request, so all calls share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Map<Long, Call> running = new ConcurrentHashMap<>();

    @Override
    public void init(Context context) {
    }

    @Override
    public void init(Context context, InitParameter initParameter) {
    }

    @Override
    public void execAsync(Context context, final NetRequest netRequest, final NetCallback callback) {
        Call call = newCall(netRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                running.remove(netRequest.requestId);
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                running.remove(netRequest.requestId);
                if (callback != null) {
                    callback.onSuccess(toNetResponse(response));
                } else {
                    // With no callback nobody takes the body, so the response is closed to free
                    // its connection.
                    response.close();
                }
            }
        });
    }

    @Override
    public NetResponse execSync(Context context, NetRequest netRequest) {
        try {
            return toNetResponse(newCall(netRequest).execute());
        } catch (IOException e) {
            LogTool.w(TAG, "execSync " + netRequest.url, e);
            return null;
        } finally {
            running.remove(netRequest.requestId);
        }
    }

    @Override
    public void cancelRequest(long requestId) {
        Call call = running.remove(requestId);
        if (call != null) {
            call.cancel();
        }
    }

    private Call newCall(NetRequest netRequest) {
        // No data gives a null body. OkHttp rejects a body on GET or HEAD and requires one on POST
        // or PUT, so data must match httpMethod.
        RequestBody body = netRequest.data == null ? null : RequestBody.create((MediaType) null, netRequest.data);
        Request.Builder builder = new Request.Builder().url(netRequest.url).method(netRequest.httpMethod, body);
        for (Map.Entry<String, String> header : netRequest.headerMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Call call = client.newCall(builder.build());
        running.put(netRequest.requestId, call);
        return call;
    }

    private static NetResponse toNetResponse(Response response) {
        // A missing body gives a null stream; otherwise the stream reads from the live connection,
        // so NetResponse.close is what frees it.
        return new NetResponse(response.code(), response.body() == null ? null : response.body().byteStream());
    }
}
