/*
 * Decides whether a failed request gets another try and, if so, points it at a cached IP address
 * for its host. onFailure either rethrows the error, or returns normally after rewriting the
 * request's URL and adding a host header.
 */
package app.instant;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.Request;
import com.nearme.network.internal.RequestErrorListener;
import com.nearme.network.ipcache.IPCacheUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

public class DefaultRetryHandler implements RequestErrorListener {
    private int maxRetries = 1;
    /**
     * Compared before it is incremented. With maxRetries 1, the first failure may retry (1 > 1 is
     * false) and the second always rethrows. NetworkManager.execute creates a fresh handler for
     * each request.
     */
    private int retryCount = 1;

    @Override
    public void onFailure(Request request, BaseDALException ex) throws BaseDALException {
        if (retryCount++ > maxRetries) {
            throw ex;
        }
        // String.matches needs the whole URL to end in one of these extensions, so an image URL
        // followed by a query string is not excluded.
        if (request == null || request.getUrl().matches("https?://.+\\.(jpg|gif|png|JPG|webp|PNG)")) {
            throw ex;
        }
        Throwable exception = ex.getCause();
        // Every listed type except TimeoutException is an IOException subtype. In effect any I/O
        // cause or a TimeoutException is retryable, and a null cause is not.
        if (!((exception instanceof IOException) || (exception instanceof ConnectException) || (exception instanceof SocketException) || (exception instanceof FileNotFoundException) || (exception instanceof SocketTimeoutException) || (exception instanceof TimeoutException) || (exception instanceof UnknownHostException) || (exception instanceof ProtocolException) || (exception instanceof HttpRetryException) || (exception instanceof SSLException) || (exception instanceof SSLHandshakeException) || (exception instanceof SSLProtocolException))) {
            throw ex;
        }
        // retry against the last IP that worked, keeping the original host as a header
        String lastIp = IPCacheUtil.getLastUsefulIP(request.getUrl());
        if (TextUtils.isEmpty(lastIp)) {
            throw ex;
        }
        String oldHost = Uri.parse(request.getUrl()).getHost();
        request.addHeader("host", oldHost);
        request.setUrl(lastIp);
        Log.w("network", "default retry : " + lastIp + "#" + oldHost);
    }
}
