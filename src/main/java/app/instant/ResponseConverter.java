/*
 * Converts between okhttp and the library's own types: an okhttp Response becomes a
 * NetworkResponse with status, timings, headers, a streaming body and IP details, and a
 * BodyProvider becomes an okhttp RequestBody.
 */
package app.instant;

import android.text.TextUtils;

import com.nearme.network.cache.Constants;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.monitor.NetMonitorListener;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于okhttp 请求结果转化
 *
 */
public class ResponseConverter {

    public static NetworkResponse toNetworkResponse(Response response, Call call, NetMonitorListener netMonitorListener) throws IOException {
        if (response == null) {
            return null;
        }
        NetworkResponse networkResponse = new NetworkResponse();
        networkResponse.protocol = response.protocol().toString();
        // A 304 is flagged as not modified while keeping its status code.
        networkResponse.notModified = response.code() == 304;
        networkResponse.statusCode = response.code();
        networkResponse.statusMsg = response.message();
        networkResponse.setReceivedResponseAtMillis(response.receivedResponseAtMillis());
        networkResponse.setSentTimeMillis(response.sentRequestAtMillis());
        Headers headers = response.headers();
        // The headers map is left untouched when there are none; a repeated name keeps only its
        // last value, e.g. two Set-Cookie lines leave the second.
        if (headers != null && headers.size() != 0) {
            networkResponse.headers = new HashMap<>(headers.size());
            for (int index = 0; index < headers.size(); index++) {
                networkResponse.headers.put(headers.name(index), headers.value(index));
            }
        }
        ResponseBody body = response.body();
        if (body != null) {
            // The body is not read here; the caller consumes and closes it through the stream.
            networkResponse.updateInputStream(new ResponseBodyStream(body));
        }

        networkResponse.setUrl(response.request().url().url().toString());

        // The server IP comes from what the listener recorded for this call, and the resolved IPs
        // from its cache for the URL host.
        networkResponse.setServerIp(netMonitorListener.removeConnectionIp(call));
        networkResponse.setResolvedIps(netMonitorListener.getCachedAddresses(response.request().url().host()));
        return networkResponse;

    }

    public static okhttp3.RequestBody toRequestBody(BodyProvider bodyProvider) throws IOException {
        if (bodyProvider == null) {
            throw new IOException("body is null");
        }
        MediaType mediaType;

        // Without a content type, the media type is parsed from Constants.DEFAULT_CHARSET.
        if (!TextUtils.isEmpty(bodyProvider.getContentType())) {
            mediaType = MediaType.parse(bodyProvider.getContentType());
        } else {
            mediaType = MediaType.parse(Constants.DEFAULT_CHARSET);
        }

        // A FileRequestBody with no bytes but a file streams the file. When both are set, the
        // bytes win.
        if (bodyProvider instanceof FileRequestBody && ((FileRequestBody) bodyProvider).getBody() == null && ((FileRequestBody) bodyProvider).getFile() != null) {
            return RequestBody.create(mediaType, ((FileRequestBody) bodyProvider).getFile());
        } else if (bodyProvider.getBody() == null) {
            // Any other provider, or a file body with neither bytes nor file, needs bytes and
            // fails here.
            throw new IOException("body content is null!");
        } else {
            return RequestBody.create(mediaType, bodyProvider.getBody());
        }
    }
}
