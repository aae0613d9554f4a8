/*
 * Sends one protobuf request to the global GSLB URL. The request carries the app id and version,
 * the network type and detail, and a per-domain success history. The parsed DnsResult, or null on
 * any failure, goes to a callback. query starts a new transaction only when none is in flight. The
 * flag is set before the transaction starts and cleared in both listener paths after the callback
 * runs. The request executes on the io scheduler through HttpDnsManager's dispatcher.
 */
package app.instant;

import com.heytap.cdo.gslb.domain.dto.v2.DnsRequest;
import com.heytap.cdo.gslb.domain.dto.v2.DnsResult;
import com.heytap.cdo.gslb.domain.dto.v2.UseHistory;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.monitor.NetStateMonitor;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.proto.ProtoRequst;
import com.nearme.network.util.LogUtility;
import com.nearme.network.util.NetAppUtil;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.ResultListener;
import com.nearme.transaction.TransactionManager;

import java.util.List;

class DnsQuery {

    /**
     * Values for queryMode, which ends up in the request's reqSrc field.
     */
    public static int MODE_NONE = 0;
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;

    /**
     * Being static and synchronized makes the check-and-start atomic among callers. A call made
     * while a query runs is dropped, and its callback is never invoked.
     */
    public synchronized static void query(int queryMode, List<UseHistory> history, QueryCallback callback) {
        if (!QueryTransaction.isInFlight()) {
            QueryTransaction.startQuery(queryMode, history, callback);
        }
    }

    interface QueryCallback {
        void onResult(DnsResult result);
    }

    private static class QueryTransaction extends AbstractRequestTransaction {

        /**
         * volatile because listener threads clear it while query reads it on other threads.
         */
        private static volatile boolean queryInFlight = false;
        /**
         * Passed as the request URL despite its name.
         */
        private static final String logTag = GslbUrls.globalUrl;
        ResultListener<DnsResult> resultListener;
        QueryCallback resultCallback;
        QueryRequest queryRequest;

        @Override
        protected Object onTask() {
            return queryDns();
        }

        private static boolean isInFlight() {
            return queryInFlight;
        }

        public static void startQuery(int reqSrc, List<UseHistory> history, QueryCallback callback) {
            LogUtility.warn("httpdns", "HttpDnsQuerier::query");
            // Set before the transaction is created and started. If it were set after starting, a
            // fast completion could clear it first and then be overwritten, leaving it stuck at
            // true.
            queryInFlight = true;
            if (history != null) {
                for (UseHistory entry : history) {
                    LogUtility.warn("httpdns", "HttpDnsQuerier::query history: " + entry);
                }
            }
            QueryTransaction trans = new QueryTransaction(reqSrc, history, callback);
            TransactionManager.getInstance().startTransaction(trans, TransactionManager.getSchedulers().io());
        }

        @Override
        public NetworkManager getDispatcher() {
            return HttpDnsManager.getInstance().getDispatcher();
        }

        private QueryTransaction(int reqSrc, List<UseHistory> history, QueryCallback callback) {
            super(0, BaseTransaction.Priority.HIGH);
            resultCallback = callback;

            resultListener = new ResultListener<DnsResult>() {
                @Override
                public void onTransactionSuccess(int code, int errorCode, int requestTag, DnsResult data) {
                    if (resultCallback != null) {
                        resultCallback.onResult(data);
                    }
                    queryInFlight = false;
                }

                @Override
                public void onTransactionFailed(int code, int errorCode, int requestTag, Object data) {
                    if (resultCallback != null) {
                        String msg = (String) data;
                        resultCallback.onResult(null);
                    }
                    queryInFlight = false;
                }
            };
            setListener(resultListener);
            // Network type and detail are captured when query is called, not when the request
            // later executes.
            int type = NetStateMonitor.getInstance().getNetStateType();
            String extra = NetStateMonitor.getInstance().getNetStateExtra();
            queryRequest = new QueryRequest(logTag, NetAppUtil.getAppId(), String.valueOf(NetAppUtil.getAppVersion()), reqSrc, type, extra, history);
        }

        /**
         * Treats only a non-null parsed result as success; exceptions and null go to notifyFailed.
         * It returns null because the result travels through the listener, not through onTask's
         * return value.
         */
        protected DnsResult queryDns() {
            DnsResult result;
            boolean success;
            try {
                result = (DnsResult) getDispatcher().execute(queryRequest);
                success = result != null;
            } catch (Exception e) {

                LogUtility.warn("httpdns", "HttpDnsTransaction, Fail, exception: " + e);
                e.printStackTrace();
                result = null;
                success = false;
            }
            if (success) {
                notifySuccess(result, 0);
            } else {
                notifyFailed(0, "");
            }
            return null;
        }

        private static class QueryRequest extends ProtoRequst {
            @Override
            public Object parseNetworkResponse(NetworkResponse response) {
                return parseDnsResult(response);
            }

            public QueryRequest(String url, String appId, String appVersion, int reqSrc, int netType, String netDesc, List<UseHistory> history) {
                super(url);
                this.setCacheStragegy(CacheStrategy.FORCE_NETWORK);
                this.setMethod(1);
                DnsRequest dr = new DnsRequest();
                dr.setAppid(appId);
                dr.setAppversion(appVersion);
                dr.setReqSrc(reqSrc);
                dr.setNetType(netType);
                dr.setNetDetail(netDesc);
                dr.setHistoryList(history);
                this.setRequestBody(new ProtoBody(dr));
                // The class given to setClazz tells the inherited parse which type to build;
                // parseDnsResult then casts that object to DnsResult.
                this.setClazz(DnsResult.class);
            }

            public DnsResult parseDnsResult(NetworkResponse response) {
                return (DnsResult) super.parseNetworkResponse(response);
            }
        }
    }
}
