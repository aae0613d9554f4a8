/*
 * Runs app requests through one lazily built OkHttpClient: execute() builds the client on first
 * use, stamps tracking headers, and rebuilds an okhttp3 request for each attempt, using a
 * per-attempt copy of the client. It runs each attempt synchronously, follows 301/302 responses by
 * hand, and converts the final response into a NetworkResponse. Any failure goes to the request's
 * retry handler. If the handler returns normally, the loop tries again; if it throws, the loop
 * ends. Each attempt adds a NetMonitorItem, and a single report goes to NetMonitor at the end.
 * Interceptors and the hostname verifier are read only when the client is built, so they must be
 * set before the first execute.
 */
package app.instant;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.cache.CacheManager;
import com.nearme.network.cache.CertificateBlacklist;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.exception.CertificateValidityException;
import com.nearme.network.exception.ProxyCertificateException;
import com.nearme.network.exception.RedirectException;
import com.nearme.network.exception.RootCertificateNotExistException;
import com.nearme.network.internal.GzipContent;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.internal.NetworkEngine;
import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;
import com.nearme.network.monitor.NetError;
import com.nearme.network.monitor.NetMonitor;
import com.nearme.network.monitor.NetMonitorItem;
import com.nearme.network.monitor.NetMonitorListener;
import com.nearme.network.monitor.NetSampler;
import com.nearme.network.monitor.NetStateMonitor;
import com.nearme.network.util.Constants;
import com.nearme.network.util.LogUtility;
import com.nearme.network.util.NetAppUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;

import org.conscrypt.Conscrypt;
import org.conscrypt.FileClientSessionCache;
import org.conscrypt.SSLClientSessionCache;

public class OkHttpEngine implements NetworkEngine {

    /**
     * The redirect counter starts at 1, and the check uses greater-than, so five redirects are
     * followed and the sixth 301/302 fails.
     */
    public final int maxRedirects = 5;
    /**
     * Each use copies this into a local first, so accept() and the callback that follows it go to
     * the same listener even if setListener runs in between.
     */
    private NetworkListener listener;
    private HostnameVerifier hostnameVerifier;
    /**
     * Null when the no-argument constructor is used; the trust managers then get a null blacklist.
     */
    protected CacheManager cacheManager;
    /**
     * Copied into the client only once, in initClient; interceptors added after the first execute
     * are never installed.
     */
    final List<Interceptor> interceptors = new ArrayList<>();
    private OkHttpClient okHttpClient;

    /**
     * Created together with the client; execute uses it to take a failed call's connection IP and
     * passes it to ResponseConverter.
     */
    private NetMonitorListener connectionMonitor;

    public OkHttpEngine() {
    }

    public OkHttpEngine(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * Double-checked build of the shared client. The lock also makes sure the network-state
     * listener and the sampler are started only once. The request is used only in log lines and
     * may be null.
     */
    private void initClient(Request request) {
        if (this.okHttpClient != null) {
            return;
        }
        synchronized (this) {
            if (this.okHttpClient != null) {
                return;
            }
            long start = SystemClock.elapsedRealtime();
            LogUtility.warn("network", "Init OkHttpClient: " + (request == null ? "" : request.getUrl()));

            NetworkUtil.addNetworkStateListener(NetStateMonitor.getInstance());
            NetSampler.getInstance().start();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            builder.writeTimeout(30L, TimeUnit.SECONDS);
            builder.readTimeout(30L, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            // Off because execute handles 301/302 itself, counting hops and rewriting relative
            // Location values.
            builder.followRedirects(false);
            if (AppContextHolder.isCustomDnsEnabled()) {
                builder.dns(new NetworkDns());
            }
            connectionMonitor = new NetMonitorListener();
            builder.eventListener(connectionMonitor);

            try {
                X509TrustManager trustManager = loadSystemTrustManager();
                // Whatever cache slot 2 returns is handed to either trust manager below as the
                // certificate blacklist.
                CertificateBlacklist blackList = cacheManager == null ? null : cacheManager.getCache(2);

                BlacklistTrustManager trustManagerExt;
                try {
                    // the extended trust manager is only usable where the platform offers this method
                    trustManager.getClass().getDeclaredMethod(
                            "findTrustAnchorByIssuerAndSignature", X509Certificate.class);
                    trustManagerExt = new ExtendedBlacklistTrustManager(trustManager, blackList);
                } catch (NoSuchMethodException e) {
                    if ( Constants.debuggable) {
                        Log.i("network", "init OkHttpClient, no method: " + "findTrustAnchorByIssuerAndSignature");
                    }
                    // On platforms without that method, the plain blacklist trust manager wraps
                    // the same system trust manager.
                    trustManagerExt = new BlacklistTrustManager(trustManager, blackList);
                }

                // Conscrypt with a persistent session cache is used only in the test environment.
                // Otherwise the platform TLS context is used, and on Android Q and later HTTPS is
                // limited to TLS 1.2, while CLEARTEXT keeps plain http allowed.
                if (Constants.testEnv && Conscrypt.isAvailable()) {
                    builder.sslSocketFactory(createConscryptSocketFactory(trustManagerExt), trustManagerExt);
                } else {
                    builder.sslSocketFactory(createSslSocketFactory(trustManagerExt), trustManagerExt);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        builder.connectionSpecs(Util.immutableList(new ConnectionSpec[]{
                                new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build(), ConnectionSpec.CLEARTEXT}));
                    }
                }
            } catch (Throwable t) {
                // Any failure in TLS setup, including the IllegalStateException or AssertionError
                // raised by the helpers, is swallowed, and the client is built with OkHttp's
                // default SSL settings.
                t.printStackTrace();
            }

            // Uses the verifier passed to setHostnameVerifier before the first build.
            if (Constants.httpsCheck) {
                builder.hostnameVerifier(hostnameVerifier);
            }

            // Added as network interceptors, so they see every attempt that reaches the wire,
            // including each manual redirect hop.
            if (interceptors.size() > 0) {
                for (Interceptor interceptor : interceptors) {
                    builder.addNetworkInterceptor(interceptor);
                }
            }
            okHttpClient = builder.build();
            Log.w("network", "Init OkHttpClient end, cost: " + (SystemClock.elapsedRealtime() - start) +
                    " " + (request == null ? "" : request.getUrl()));
        }
    }

    @Override
    public NetworkResponse execute(Request request) throws BaseDALException {
        if ( Constants.debuggable) {
            Log.i("network", "OkHttpEngine, execute: " + request.getUrl());
        }

        // Method codes other than 0, 1, 2 and 4 are rejected before any client setup or listener
        // call.
        if (request == null || !isSupportedMethod(request.getMethod())) {
            throw new BaseDALException(new IllegalArgumentException(
                    "request cannot be null ! or current protocol is not support"));
        }

        initClient(request);
        final NetworkListener l = this.listener;
        if (l != null && l.accept(request)) {
            l.onRequest(request);
        }
        // Assigned once per execute and reused across retries and redirects, so all attempts share
        // one sequence in the headers and the monitor report.
        long requestSeq = NetMonitor.assignRequestSeq(request);
        long requestTime = System.currentTimeMillis();
        String deviceId = DeviceUtil.getDeviceId(AppContextHolder.getAppContext());
        // Only URLs that are non-empty and don't start with "http:" get these headers. They are
        // written into the caller's own header map, so they stay for later attempts. A
        // caller-supplied "id" is kept; the other four keys are overwritten.
        if(!TextUtils.isEmpty(request.getUrl()) && !request.getUrl().toLowerCase().startsWith("http:")) {
            request.getRequestHeader().put("rsq", requestSeq + "");
            request.getRequestHeader().put("ct", requestTime + "");
            if(!request.getRequestHeader().containsKey("id")) {
                request.getRequestHeader().put("id", deviceId);
            }
            request.getRequestHeader().put("appid", NetAppUtil.getAppId());
            request.getRequestHeader().put("appversion", String.valueOf(NetAppUtil.getAppVersion()));
        }
        ArrayList<NetMonitorItem> netMonitorItems = new ArrayList<NetMonitorItem>();
        // The network state is read once before the loop, so the final report describes conditions
        // at the start even if the network changes during retries.
        NetStateMonitor.getInstance().getCurrentState();
        String netStateName = NetStateMonitor.getInstance().getNetStateName();
        String netStateExtra = NetStateMonitor.getInstance().getNetStateExtra();
        int netFlags = NetMonitor.getNetworkFlags();

        // The elapsed time is measured from here across all attempts, including redirects and
        // retries.
        long start = SystemClock.elapsedRealtime();
        int retryCount = 0;
        NetworkResponse networkResponse = null;
        okhttp3.Request internalRequest = null, builtRequest = null;
        boolean needMonitor = false;
        String originUrl = null, redirectUrl = "";
        int redirectTimes = 0;
        okhttp3.Call call = null;

        // Each pass is one attempt. The loop ends only through return or throw; a redirect
        // continues, and a retry handler that returns normally falls through to the next pass.
        while (true) {
            call = null;
            internalRequest = null;
            try {
                // Per-attempt builder derived from the shared client, so the per-request connect
                // timeout and protocols never change the shared client.
                OkHttpClient.Builder clientBuilder = okHttpClient.newBuilder();
                builtRequest = buildRequest(request, clientBuilder).build();
                internalRequest = builtRequest;

                // The retry count goes into the Map tag as a string. The origin URL and the
                // monitoring decision are captured on the first attempt only, and later attempts
                // keep them.
                builtRequest.tag(Map.class).put("REQUEST_RETRY_COUNT", String.valueOf(retryCount));
                if (retryCount <= 0) {
                    originUrl = NetMonitor.getRequestUrl(builtRequest);
                    needMonitor = NetMonitor.shouldMonitorRequest(builtRequest);
                } else {
                    // 只允许在外部指定了httpdns ip，第一次访问时有效
                    builtRequest.tag(Map.class).remove("extHttpDnsIp");
                }

                if ( Constants.debuggable) {
                    Log.i("network", "OkHttpEngine, headers of : " + request.getUrl() + ":\n" + builtRequest.headers());
                }
                call = clientBuilder.build().newCall(builtRequest);
                okhttp3.Response response = call.execute();

                // Runs before the redirect check, so gateway handling and IP updates also see
                // 301/302 responses.
                processResponse(response);

                // Only 301 and 302 are followed; any other status, including 303, 307 and 308, is
                // returned to the caller as is.
                if (request.followRedirects()) {
                    if (response.code() == HttpURLConnection.HTTP_MOVED_PERM
                            || response.code() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        redirectTimes++;
                        if (response.body() != null) {
                            response.body().close();
                        }

                        // This throw is caught by the catch below, which wraps it and hands it to
                        // the retry handler like any other failure.
                        if (redirectTimes > maxRedirects) {
                            throw new RedirectException(request.getUrl(), new ProtocolException(
                                    "Too many follow-up requests: " + redirectTimes +
                                            "origin url is:" + request.getUrl()));
                        }

                        String location = response.header("Location");
                        if (location != null && location.startsWith("/")) {
                            String url = request.getUrl();
                            URL parsedUrl = new URL(url);
                            String origin = parsedUrl.getPath();
                            if (origin.contains(":")) {
                                String originSplit[] = origin.split(":");
                                if (originSplit != null && originSplit.length == 2) {
                                    origin = originSplit[0];
                                }
                            }
                            int pathStart = url.indexOf("//") + 2 + parsedUrl.getAuthority().length();
                            location = url.substring(0, pathStart) + location + url.substring(pathStart + origin.length());
                        }

                        if ( Constants.debuggable) {
                            Log.i("network", "OkHttpEngine, 302 happened, originUrl: " + request.getUrl() +
                                    ", redirectUrl: " + location);
                        }

                        if(!TextUtils.isEmpty(location)) {
                            if (!isSameOrigin(request.getOriginUrl(), location)) {
                                request.removeHeader("host");
                            }
                        }else{
                            throw  new RedirectException(request.getUrl(), new ProtocolException(
                                    "redirect url is empty,origin url is:" + request.getUrl()));
                        }
                        // Changes the caller's request, so the next pass builds from the new URL.
                        // redirectUrl is remembered so that later failures are wrapped as
                        // RedirectException.
                        request.setUrl(location);
                        redirectUrl = location;
                        // A count above zero marks the next pass as a non-first attempt: the count
                        // is stored in the tag and any external HTTPDNS IP is removed.
                        retryCount = NetMonitor.getRetryCount(internalRequest) + 1;
                        updateMonitorItem(needMonitor, internalRequest, requestSeq, true, null, netMonitorItems);
                        if (response.body() != null) {
                            response.body().close();
                        }
                        continue;
                    }
                }

                // Success path: convert the response, notify the listener, close this attempt's
                // monitor item as successful, then send the whole report.
                networkResponse = ResponseConverter.toNetworkResponse(response, call, connectionMonitor);
                final NetworkListener listener = this.listener;
                if (listener != null && listener.accept(request)) {
                    listener.onResponse(request, networkResponse, null);
                }
                if ( Constants.debuggable) {
                    Log.i("network", "OkHttpEngine, execute end, originUrl: " + request.getOriginUrl() +
                            ", url: " + request.getUrl() + ", code: " + networkResponse.getCode());
                }
                updateMonitorItem(needMonitor, internalRequest, requestSeq, true, null, netMonitorItems);
                long time = SystemClock.elapsedRealtime() - start;
                recordMonitor(needMonitor, originUrl, requestSeq, requestTime, true, time, null,
                        netMonitorItems, netStateName, netStateExtra, netFlags);
                return networkResponse;
            } catch (Exception e) {
                e.printStackTrace();

                // internalRequest is null when buildRequest failed, and then no monitor item is
                // added for this attempt.
                updateMonitorItem(needMonitor, internalRequest, requestSeq, false, e, netMonitorItems);

                // The chain is followed to its innermost cause. Certificate validity, missing-root
                // and proxy-certificate errors skip the retry handler: they get the failed
                // connection's IP, are reported and are thrown directly.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                if ( Constants.debuggable) {
                    Log.i("network", "Exception cause: " + cause);
                }
                if (cause instanceof CertificateValidityException
                        || cause instanceof RootCertificateNotExistException
                        || cause instanceof ProxyCertificateException) {
                    // call is null when the failure happened before newCall, and then no IP can be
                    // looked up.
                    if(call != null) {
                        ((BaseDALException) cause).setTargetIp(connectionMonitor.removeConnectionIp(call));
                    }
                    final NetworkListener listener = this.listener;
                    if (listener != null && listener.accept(request)) {
                        listener.onResponse(request, networkResponse, (BaseDALException) cause);
                    }
                    recordMonitor(needMonitor, originUrl, requestSeq, requestTime, false,
                            SystemClock.elapsedRealtime() - start, cause, netMonitorItems,
                            netStateName, netStateExtra, netFlags);
                    throw (BaseDALException) cause;
                }

                // Any other failure is wrapped, and into a RedirectException if a redirect has
                // already happened. With no retry handler, handleRetry rethrows into the catch
                // below, which reports the failure and ends execute.
                try {
                    BaseDALException bde;
                    if (TextUtils.isEmpty(redirectUrl)) {
                        bde = new BaseDALException(e);
                    } else {
                        bde = new RedirectException(redirectUrl, e);
                    }
                    if(call != null) {
                        bde.setTargetIp(connectionMonitor.removeConnectionIp(call));
                    }

                    handleRetry(request, bde);
                    // Reached only when the retry handler returned normally; the loop then runs
                    // another attempt with a higher retry count.
                    retryCount = NetMonitor.getRetryCount(internalRequest) + 1;
                } catch (Exception ex) {
                    final NetworkListener listener = this.listener;
                    if (listener != null && listener.accept(request)) {
                        listener.onResponse(request, networkResponse, ex);
                    }
                    recordMonitor(needMonitor, originUrl, requestSeq, requestTime, false,
                            SystemClock.elapsedRealtime() - start, ex, netMonitorItems,
                            netStateName, netStateExtra, netFlags);
                    throw ex;
                }
            }
        }
    }

    /**
     * Reports only when the first attempt marked the request for monitoring.
     */
    private void recordMonitor(boolean needMonitor, String originUrl, long requestSeq, long requestTime,
                               boolean result, long cost, Throwable e, ArrayList<NetMonitorItem> netMonitorItems,
                               String netStateName, String netStateExtra, int netFlags) {
        if (needMonitor) {
            NetMonitor.reportRequest(originUrl, requestSeq, requestTime, result,
                    cost, e, netMonitorItems, netStateName, netStateExtra, netFlags);
        }
    }

    /**
     * Adds this attempt's item only when monitoring applies and a built request exists. isCache is
     * set to 1 on success and -1 on failure, and extraInfo comes from the exception, which is null
     * on success.
     */
    private void updateMonitorItem(boolean needMonitor, okhttp3.Request request, long requestSeq, boolean result,
                                   Exception e, ArrayList<NetMonitorItem> netMonitorItems) {
        if (needMonitor && request != null && netMonitorItems != null) {
            NetMonitorItem netMonitorItem = NetMonitor.getNetMonitorItem(request);
            if (netMonitorItem != null) {
                netMonitorItem.isCache = result ? 1 : -1;
                netMonitorItem.extraInfo = NetError.getErrorFromException(e, false);
                netMonitorItems.add(netMonitorItem);
            } else {
                LogUtility.debugConditional("NetMonitor", "updateNetMonitorData fail, item is null, " + requestSeq, false);
            }
        }
    }

    /**
     * 处理响应结果
     */
    private void processResponse(okhttp3.Response response) {
        // Called for every received response, before any redirect or conversion step.
        NetMonitor.updateClientIp(response);
        GatewayCommandHandler.getInstance().handleGatewayResponse(response);
        NearMeServerHelper.checkUpdate();
        recordResponse(response);
    }

    private void recordResponse(okhttp3.Response response) {
        GatewayCommandHandler.getInstance().cacheIdcFromResponse(response);
    }

    /**
     * Without a retry handler the failure ends execute. With one, onFailure decides: it returns
     * normally to allow another attempt, or it throws to stop.
     */
    private void handleRetry(Request request, BaseDALException e) throws BaseDALException {
        if (null == request.getRetryHandler()) {
            throw e;
        } else {
            request.getRetryHandler().onFailure(request, e);
        }
    }

    @Override
    public void release() {
    }

    /**
     * These are exactly the codes buildRequest maps to an HTTP method; execute rejects any other
     * code up front.
     */
    public boolean isSupportedMethod(int method) {
        return method == 0 || method == 1 || method == 2 || method == 4;
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier h) {
        this.hostnameVerifier = h;
    }

    /**
     * Rebuilt on every attempt from the request's current URL, headers and extras, so redirect and
     * header changes take effect. Headers with an empty name or value are skipped, and extras with
     * an empty key are skipped.
     */
    private okhttp3.Request.Builder buildRequest(Request request, OkHttpClient.Builder clientBuilder) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(request.getUrl());

        // The extras ride on the request as its Map tag; the event listener and NetMonitor read them.
        Map<String, Object> tags = new HashMap<>();
        builder.tag(Map.class, tags);
        // The caller's own tag is attached as the untyped Object tag, next to the Map tag.
        builder.tag(request.getTag());

        for (Map.Entry<String, String> header : request.getRequestHeader().entrySet()) {
            if (!TextUtils.isEmpty(header.getKey()) && !TextUtils.isEmpty(header.getValue())) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }

        Map<String, String> extras = request.getExtras();
        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                tags.put(entry.getKey(), entry.getValue());
            }
        }

        BodyProvider body;
        // Gzip applies only when there is a body and the request asks for it; the Content-Encoding
        // header tells the server to inflate it.
        if (request.getRequestBody() != null && request.isNeedGzip()) {
            builder.addHeader("Content-Encoding", "gzip");
            body = new GzipContent(request.getRequestBody());
        } else {
            body = request.getRequestBody();
        }

        // method codes: 0 GET, 4 HEAD, 1 POST, 2 PUT
        if (request.getMethod() == 0) {
            builder.get();
        } else if (request.getMethod() == 4) {
            builder.head();
        } else if (request.getMethod() == 1) {
            builder.post(ResponseConverter.toRequestBody(body));
        } else if (request.getMethod() == 2) {
            builder.put(ResponseConverter.toRequestBody(body));
        }

        // Only the connect timeout changes per attempt; the read and write timeouts stay at the
        // client's 30 seconds.
        clientBuilder.connectTimeout(resolveTimeout(request), TimeUnit.MILLISECONDS);
        // Each protocol is looked up by its string name; an unknown name makes Protocol.get throw
        // IOException, which fails the attempt.
        if (request.getProtocols() != null && !request.getProtocols().isEmpty()) {
            List<Protocol> protocols = new ArrayList<>();
            for (com.nearme.network.internal.Request.Protocol protocol : request.getProtocols()) {
                protocols.add(Protocol.get(protocol.toString()));
            }

            clientBuilder.protocols(protocols);
        }

        return builder;
    }

    /**
     * Takes "extTimeout" from extras and keeps it only when it is above 5000 and at most 30000 ms.
     * For example, "8000" gives 8000, while "5000" or "45000" gives 30000. Missing extras, a
     * missing key or a non-number makes parsing throw, which is ignored, so 30000 is used.
     */
    private int resolveTimeout(Request request) {
        int connectTimeout = 30000;

        try {
            Map<String, String> map = request.getExtras();
            String timeoutstr = map.get("extTimeout");
            connectTimeout = Integer.parseInt(timeoutstr);
        } catch (Throwable ex) {

        }

        if (connectTimeout > 5000 && connectTimeout <= 30000) {
            return connectTimeout;
        } else {
            return 30000;
        }
    }

    /**
     * Requires the platform default factory to give exactly one X509TrustManager; any other result
     * throws IllegalStateException, which initClient catches.
     */
    private X509TrustManager loadSystemTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * TLS context that trusts only through the given trust manager, with no client key managers
     * and the default random source.
     */
    private SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * Returns false for any malformed URL, so execute then drops the "host" header.
     */
    private boolean isSameOrigin(String originUrl, String targetUrl) {
        try {
            URL origin = new URL(originUrl);
            URL target = new URL(targetUrl);
            return (origin.getHost().equals(target.getHost()) && origin.getPort() == target.getPort() && origin
                    .getProtocol().equals(target.getProtocol())) ? true : false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Conscrypt context whose client sessions are stored in the app's private "sslcache"
     * directory. If the directory or cache can't be created, no persistent cache is set and the
     * size and timeout settings are skipped. Cache size 0 means no limit, and the timeout of 7 *
     * 24 * 60 * 60 = 604800 seconds is seven days.
     */
    private static SSLSocketFactory createConscryptSocketFactory(X509TrustManager trustManager) {
        SSLClientSessionCache cache = null;
        try {
            File dir = AppContextHolder.getAppContext().getDir("sslcache", Context.MODE_PRIVATE);
            cache = FileClientSessionCache.usingDirectory(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            org.conscrypt.OpenSSLContextImpl sslContext = (org.conscrypt.OpenSSLContextImpl) Conscrypt.newPreferredSSLContextSpi();
            sslContext.engineInit(null, new TrustManager[]{trustManager}, null);
            if (cache != null) {
                ((org.conscrypt.ClientSessionContext) sslContext.engineGetClientSessionContext()).setPersistentCache(cache);
                sslContext.engineGetClientSessionContext().setSessionCacheSize(0);
                sslContext.engineGetClientSessionContext().setSessionTimeout(7 * 24 * 60 * 60);
            }
            return sslContext.engineGetSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }
}
