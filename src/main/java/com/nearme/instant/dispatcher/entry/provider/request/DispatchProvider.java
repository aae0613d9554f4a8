/*
 * Accepts dispatch requests through ContentProvider insert, checks the caller and the request, and
 * passes the resulting URL to a registered handler. insert returns at once, and the work runs in a
 * background transaction. That transaction starts right away if the handler registry is
 * initialized, or else when the initialization event arrives. The transaction stores the result
 * cursor in cursors under the request URI string and notifies observers of that URI, so the caller
 * is expected to query the same URI after the change notification. query removes the entry, so
 * each result can be read once.
 */
package com.nearme.instant.dispatcher.entry.provider.request;

import app.instant.AppInfoCache2;
import app.instant.CallbackHolder;
import app.instant.CallerPackageResolver;
import app.instant.EventListener2;
import app.instant.HandlerRegistry;
import app.instant.Logger2;
import app.instant.PrivilegeJson;
import app.instant.QGLog;
import app.instant.RequestValidator;
import app.instant.ResultCursors;
import app.instant.SecretHelper;
import app.instant.ServiceLocator;
import app.instant.StatReporter2;
import app.instant.TransactionRunner;
import app.instant.UriHandler;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.heytap.cdo.jits.privilege.domain.dto.JPrivilegeDto;
import com.nearme.instant.dispatcher.exception.DispatchException;
import com.nearme.transaction.BaseTransaction;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.brivirel.runtime.ProviderManager;

public class DispatchProvider extends ContentProvider implements CallbackHolder {
    public static final String TAG = "DispatchProvider";
    /**
     * Result cursors keyed by request URI string; synchronized because the background transaction
     * writes entries while query removes them.
     */
    private final Map<String, Cursor> cursors = Collections.synchronizedMap(new HashMap<String, Cursor>());
    /**
     * Holds the latest insert made before initialization; cleared once its event has been handled.
     */
    private PendingInsert pendingInsert = null;

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Time since boot, passed along as the request start time; the log shows whole seconds,
        // e.g. 12345 ms logs as 12 s.
        long start = SystemClock.elapsedRealtime();
        // Caller identity is read here, inside the IPC call, because the asynchronous work later
        // runs outside that call.
        long pid = Binder.getCallingPid();
        long identify = Binder.getCallingUid();
        String pkg = CallerPackageResolver.getCallerPackage(getContext(), this, pid, identify);
        QGLog.logDebug(TAG, "insert; uri = " + uri + " , time after boot = " + start / 1000 + " s");
        StatReporter2.reportSuccess(pkg, uri, values);
        boolean isInitialized = HandlerRegistry.getInstance().isInitialized();
        if (isInitialized) {
            QGLog.logDebug(TAG, "onInsert; begin resolve uri after main init");
            handleAsync(pid, pkg, uri, start, values);
        } else {
            QGLog.logDebug(TAG, "onInsert; wait resolve uri after main init");
            // Captures all request data so handleAsync can replay it once the initialization event
            // fires.
            pendingInsert = new PendingInsert(pid, pkg, uri, start, values);
            // 10111: event raised once the main initialization has finished
            ServiceLocator.getEventService().addListener(pendingInsert, 10111);
        }
        // The URI is returned unchanged; the real result comes later through query, after the
        // change notification.
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public void onLowMemory() {
        // Dropping stored cursors means a caller that has not yet queried gets null for that
        // request.
        cursors.clear();
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        if (!TextUtils.isEmpty(uri.toString())) {
            // remove makes each result one-shot: a second query for the same URI returns null
            // until another insert stores a new cursor.
            Cursor cursor = cursors.remove(uri.toString());
            if (cursor != null && getContext() != null && getContext().getContentResolver() != null) {
                // Registers the cursor for change notifications on the request URI before handing
                // it out.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
        }
        return null;
    }

    private class PendingInsert implements EventListener2 {

        private long pid;
        private String callingPkg;
        private Uri uri;
        private ContentValues values;
        private long startTime;

        PendingInsert(long pid, String callingPkg, Uri uri, long startTime, ContentValues values) {
            this.pid = pid;
            this.callingPkg = callingPkg;
            this.uri = uri;
            this.values = values;
            this.startTime = startTime;
        }

        @Override
        public void onEvent(int event, Object obj) {
            // Unregisters first so this pending insert is handled only once.
            ServiceLocator.getEventService().removeListener(this, 10111);
            handleAsync(pid, callingPkg, uri, startTime, values);
            pendingInsert = null;
        }
    }

    /**
     * Runs resolveUri inside a transaction, publishes its cursor under uri.toString(), then
     * notifies observers of the URI through the registry's context.
     */
    protected void handleAsync(final long pid, final String callingPkg, final Uri uri, final long startTime, final ContentValues values) {
        QGLog.logDebug(TAG, "handleAsync; start handle");
        StatReporter2.reportUpdate(callingPkg, uri, values);
        TransactionRunner.startTransaction(new BaseTransaction() {
            @Override
            protected Void onTask() {
                // Resets the statistic info cache before each request is resolved, if that
                // provider is registered.
                AppInfoCache2 appinfoCache = (AppInfoCache2) ProviderManager.getDefault().getProvider("StatisticInfoProvider");
                if (appinfoCache != null) {
                    appinfoCache.reset();
                }
                Cursor resultCursor = DispatchProvider.this.resolveUri(DispatchProvider.this.getContext(), pid, callingPkg, uri, startTime, values, null);
                // The cursor must be stored before notifyChange, or a caller that queries on the
                // notification could find nothing.
                cursors.put(uri.toString(), resultCursor);
                HandlerRegistry.getInstance().getContext().getContentResolver().notifyChange(uri, null);
                return null;
            }
        });
    }

    /**
     * Entry for resolving a request synchronously; delegates to handleInner and returns its cursor
     * directly.
     */
    public Cursor resolveUri(Context context, long pid, String callingPkg, Uri uri, long startTime, ContentValues values, CallbackHolder.ResultCallback resultCallback) {
        return handleInner(context, pid, callingPkg, uri, startTime, values);
    }

    /**
     * Validates the path and values, checks the caller's signature and privilege record, decodes
     * and checks the URL, and parses the URI's last path segment as key=value data before
     * dispatching. Any exception other than NullPointerException is reported and turned into an
     * error cursor.
     */
    private Cursor handleInner(Context context, long pid, String callingPkg, Uri uri, long startTime, ContentValues values) {
        try {
            StatReporter2.reportDelete(callingPkg, uri, values);
            checkPath(uri);
            checkValues(values);
            // encrypt stays 0 when the values carry no encrypt key.
            int encrypt = 0;
            if (values.containsKey("encrypt")) {
                encrypt = values.getAsInteger("encrypt");
            }
            String pkgFrom = values.getAsString("origin");
            boolean sgtp = false;
            // check signer method 1
            if (values.containsKey("sgtp") && "1".equals(values.getAsString("sgtp")) || TextUtils.equals(pkgFrom, "11")) {
                sgtp = true;
                RequestValidator.checkSignature(context, callingPkg);
            }
            // check signer method 2
            QGLog.logDebug(TAG, "handleInner; check signer start ");
            JPrivilegeDto dto = PrivilegeJson.getPrivilege(context, true, pid, callingPkg, pkgFrom, sgtp);
            QGLog.logDebug(TAG, "handleInner; check signer end");
            verifyPrivilege(dto);

            // The caller's resolved package must match the package named in the privilege record.
            checkCallingPkg(callingPkg, dto.getPkgName());

            String secret = dto.getSecret();
            String requestUrl = values.getAsString("req_url");
            // The URL is decoded with the record's secret, following the encrypt mode.
            requestUrl = SecretHelper.pickSecret(secret, requestUrl, encrypt);
            // In mode 0, a URL that fails the protocol check is decoded again in mode 1. If that
            // passes, encrypt becomes 1, so the path data below is decoded the same way.
            if (encrypt == 0) {
                try {
                    checkUrl(requestUrl);
                } catch (DispatchException e) {
                    requestUrl = SecretHelper.pickSecret(secret, values.getAsString("req_url"), 1);
                    checkUrl(requestUrl);
                    encrypt = 1;
                }
            } else {
                checkUrl(requestUrl);
            }
            Logger2.debug(TAG, "url=" + requestUrl);
            checkPrivileges(requestUrl, dto);
            // Request parameters travel as the URI's last path segment, decoded with the same
            // secret and mode as the URL.
            String requestData = uri.getLastPathSegment();
            requestData = SecretHelper.pickSecret(secret, requestData, encrypt);
            Map<String, String> dataMap = parseParams(requestData);
            RequestValidator.checkTimestamp(dataMap);
            // calling_pkg is set after parsing, so any calling_pkg sent by the caller is
            // overwritten.
            addCallingPkg(dataMap, callingPkg);
            Map<String, String> deepLinkMap = getExtraParams(values, "EXTRA_DEEPLINK_PARAMS");
            Map<String, String> statMap = getExtraParams(values, "EXTRA_STAT_PARAMS");
            Map<String, String> envMap = getExtraParams(values, "EXTRA_EXTEND_PARAMS");
            StatReporter2.reportSimple(requestUrl, callingPkg, pkgFrom, StatReporter2.getFrom(deepLinkMap));
            return dispatch(context, requestUrl, deepLinkMap, dataMap, statMap, envMap, callingPkg, pkgFrom, StatReporter2.getFrom(deepLinkMap), startTime);
        } catch (Exception e) {
            StatReporter2.reportError(callingPkg, uri, values, e);
            // NullPointerException is rethrown rather than turned into an error cursor.
            if (e instanceof NullPointerException)
                throw (NullPointerException) e;
            e.printStackTrace();
            QGLog.logError(TAG, e.getMessage());
            return ResultCursors.errorCursor(e);
        }
    }

    protected void checkUrl(String url) throws DispatchException {
        RequestValidator.checkProtocol(url);
    }

    protected void checkPrivileges(String url, JPrivilegeDto dto) throws DispatchException {
        // Empty URLs and URLs with any other prefix skip the permission check; the prefix test
        // ignores case.
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("oaps://instant/app/")) {
            return;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        RequestValidator.checkPermission(dto.getPrivileges(), path);
    }

    protected Cursor dispatch(Context context, String url, Map<String, String> deepLinkData, Map<String, String> data, Map<String, String> dataStat, Map<String, String> envData, String callingPkg, String pkgFrom, String launchFrom, long timeStart) {
        UriHandler instantHandler = HandlerRegistry.getInstance().findHandler(url);
        // Passes "sdk" as the source and no callback; the handler's integer result decides the
        // cursor.
        int resultCode = instantHandler.handle(context, url, deepLinkData, data, dataStat, envData, callingPkg, timeStart, "sdk", null);
        StatReporter2.reportWithRemark(url, callingPkg, pkgFrom, launchFrom, String.valueOf(resultCode));
        // Result codes 0 and 6 both give a success cursor; any other code gives a failure cursor.
        Cursor resultCursor = ResultCursors.resultCursor(0 == resultCode || 6 == resultCode);
        System.gc();
        return resultCursor;
    }

    private Map<String, String> getExtraParams(ContentValues values, String key) {
        if (values == null || !values.containsKey(key)) {
            // Null, not an empty map, when the key is absent.
            return null;
        }
        return parseParams(values.getAsString(key));
    }

    /**
     * Splits on & and then on =, keeping only pieces with exactly two parts. For example,
     * "a=1&b&c=2=3&d=" yields only {a=1}. A repeated key keeps its last value.
     */
    private Map<String, String> parseParams(String queryString) {
        Map<String, String> data = new HashMap<>();
        String[] kvs = queryString.split("&");
        for (int i = 0; i < kvs.length; i++) {
            String[] kv = kvs[i].split("=");
            if (2 == kv.length) {
                data.put(kv[0], kv[1]);
            }
        }
        return data;
    }

    private Map<String, String> addCallingPkg(Map<String, String> data, String callingPkg) {
        data.put("calling_pkg", callingPkg);
        return data;
    }

    protected void checkPath(Uri uri) throws DispatchException {
        if (TextUtils.isEmpty(uri.getPath())) {
            throw new DispatchException("error request path");
        }
    }

    /**
     * Requires req_url and origin to be present as keys; a key holding a null value still passes
     * here.
     */
    protected void checkValues(ContentValues values) throws DispatchException {
        if (values == null) {
            throw new DispatchException("not set request content");
        }
        if (!values.containsKey("req_url")) {
            throw new DispatchException("not set request url");
        }
        if (!values.containsKey("origin")) {
            throw new DispatchException("not set origin");
        }
    }

    protected void verifyPrivilege(JPrivilegeDto dto) throws DispatchException {
        RequestValidator.checkDto(dto);
    }

    /**
     * The caller's package must agree with the package taken from the privilege record.
     */
    protected void checkCallingPkg(String callingPkg, String callingPkgJson) throws DispatchException {
        RequestValidator.checkPackage(callingPkg, callingPkgJson);
    }
}
