/*
 * Retries a failed request over the HTTP DNS candidate IPs before falling back. Every failure is
 * recorded against the URL's host. For non-image URLs whose cause is an I/O, timeout or SSL-type
 * exception, it hands the current IP to HttpDnsManager and points the request at the next
 * candidate. When the candidates run out, it restores the original URL and asks for a
 * failure-triggered update. Once the original URL has failed too, it delegates a single time to
 * the base handler, and any later failure is rethrown.
 */
package app.instant;

import android.net.Uri;
import android.text.TextUtils;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.httpdns.entity.IpInfoLocal;
import com.nearme.network.internal.Request;
import com.nearme.network.internal.RequestErrorListener;
import com.nearme.network.util.LogUtility;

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

public class HttpDnsRetryHandler implements RequestErrorListener {


    /**
     * Starts at 1 and goes up on each failure; it is read only by the log line.
     */
    private int retryCount = 1;

    private RequestErrorListener baseHandler;

    /**
     * Set by the constructor when the caller has already fallen back to the original URL, and set
     * here after the fallback.
     */
    private boolean haveTriedOriginalUrl = false;

    private boolean haveTriedBaseHandler = false;

    public HttpDnsRetryHandler(RequestErrorListener baseHandler, boolean haveTriedOriginalUrl) {
        this.baseHandler = baseHandler;
        this.haveTriedOriginalUrl = haveTriedOriginalUrl;
    }

    @Override
    public void onFailure(Request request, BaseDALException ex) throws BaseDALException {
        Throwable exception = ex.getCause();
        LogUtility.debugConditional("httpdns", "RetryHandler.retry, originUrl: " + request.getOriginUrl() + ", url: " + request.getUrl() + ", reason: " + exception + ", retryTimes: " + retryCount + ", haveTriedOriginalUrl: " + haveTriedOriginalUrl + ", haveTriedBaseHandler: " + haveTriedBaseHandler, false);
        // Once the base handler has had its turn, every further failure propagates.
        if (haveTriedBaseHandler) {
            throw ex;
        }
        ++retryCount;

        // The registry entry is per Request, so the IP cursor carries over across retries of the
        // same request.
        RouteRegistry mSelector = RouteRegistry.forRequest(request);
        IpInfoLocal currIp = mSelector.getCurrentIp();
        if (request != null && !TextUtils.isEmpty(request.getUrl())) {
            HostFailureTracker.recordFailure(Uri.parse(request.getUrl()).getHost());
        }

        if (request != null && !request.getUrl().matches("https?://.+\\.(jpg|gif|png|JPG|webp|PNG)")) {
            // Every listed type except TimeoutException is an IOException subclass, so the
            // IOException test alone already covers them.
            if (
                    exception instanceof IOException
                            || exception instanceof ConnectException
                            || exception instanceof SocketException
                            || exception instanceof FileNotFoundException
                            || exception instanceof SocketTimeoutException
                            || exception instanceof TimeoutException
                            || exception instanceof UnknownHostException
                            || exception instanceof ProtocolException
                            || exception instanceof HttpRetryException
                            || exception instanceof SSLException
                            || exception instanceof SSLHandshakeException
                            || exception instanceof SSLProtocolException
            ) {
                if (currIp != null) {
                    HttpDnsManager.getInstance().addIpInfo(currIp);
                }
                // The base handler is called only after the original URL has also failed, and only
                // once per handler.
                if (haveTriedOriginalUrl) {
                    if (baseHandler != null) {
                        baseHandler.onFailure(request, ex);
                    }
                    haveTriedBaseHandler = true;
                    return;
                }
                // 优选ip对应的Url用完后，再使用原始url

                HttpDnsRoute r = mSelector.nextRoute();

                // The next IP is applied only when canHandleUrl accepts the current URL, meaning
                // its host is the first candidate's domain or one of the candidate IPs. Otherwise
                // the URL is left as it is.
                if (r != null) {
                    if (mSelector.canHandleUrl(request.getUrl())) {
                        r.decorateRequest(request);
                    }
                } else {
                    // Undoes the route decoration: restores the URL, drops the host header, blanks
                    // the IP and URL extras, and sets the timeout extra to 30000.
                    request.setUrl(request.getOriginUrl());
                    request.removeHeader("host");
                    request.addExtra("extHttpDnsIp", "");
                    request.addExtra("extRealUrl", "");
                    request.addExtra("extTimeout", String.valueOf(30000));
                    haveTriedOriginalUrl = true;

                    HttpDnsManager.getInstance().tryFailUpdate();

                }
                return;
            }
        }
        throw ex;

    }
}
