/*
 * Fetches an ad filter configuration for one origin and passes the result to a StatsStore. One
 * shared instance holds the context, origin and listener. start stores the origin and listener,
 * builds the response handler, then calls requestConfig. requestConfig sends an AdConfigRequest
 * through NetworkManager with that handler. On a successful reply the handler reads the ad type
 * code and the open-ad flag from the payload, removes that code from the listener and starts a
 * session with it.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.config.EnginerAdConfigDto;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.transaction.TransactionUIListener;

public class AdConfigFilter {
    private Context context;
    private String origin = "";
    private StatsStore listener;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile AdConfigFilter instance;

    /**
     * Null until start runs; requestConfig passes it to the network call as the reply handler.
     */
    TransactionUIListener<Response> responseHandler;

    /**
     * Only the context given on the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static AdConfigFilter getInstance(Context context) {
        if(instance == null) {
            synchronized (AdConfigFilter.class) {
                if (instance == null) {
                    instance = new AdConfigFilter(context);
                }
            }
        }
        return instance;
    }

    private AdConfigFilter(Context context) {
        this.context = context;
    }

    /**
     * Has to run before requestConfig can do anything. origin starts empty, so an earlier
     * requestConfig returns at its empty check. Each call builds a new handler and sends a fresh
     * request.
     */
    public void start(String origin, StatsStore listener) {
        this.origin = origin;
        this.listener = listener;

        responseHandler = new TransactionUIListener(){
            @Override
            protected void onTransactionSuccessUI(int type, int id, int code, Object result) {
                handleResponse(type, id, code, (Response)result);
            }

            // Checks run in this order. A null result is turned into a failure. A non-success
            // code, or a payload that is not an EnginerAdConfigDto, is logged and dropped. Only
            // after both checks is the listener called. Any exception thrown here, including one
            // from the listener, is logged and not rethrown.
            protected void handleResponse(int type, int id, int code, Response result) {
                QGLog.logDebug("ad_config_filter_tag", "rsp type=" + type + ", id=" + id + ", code=" + code);

                if (result == null) {
                    onTransactionFailed(type, id, code, new Throwable("success but result is null"));
                    return;
                }

                try {
                    if (!ResponseCode.SUCCESS.getCode().equals(result.getCode())) {
                        QGLog.logError("ad_config_filter_tag", "req not success ");
                        return;
                    }

                    if (result.getData() == null || !(result.getData() instanceof EnginerAdConfigDto)) {
                        QGLog.logError("ad_config_filter_tag", "success but result.data is null ");
                        return;
                    }

                    EnginerAdConfigDto dto = (EnginerAdConfigDto)result.getData();
                    String filterCode = dto.getAdTypeCode();
                    boolean isFilterSplash = false;
                    // A null flag counts as false, which also avoids unboxing a null Boolean.
                    if (dto.getForBiddenOpenAd() != null) {
                        isFilterSplash = dto.getForBiddenOpenAd();
                    }
                    QGLog.logDebug("ad_config_filter_tag", "rsp dto filter code =" + filterCode + ", is filter splash =" + isFilterSplash);

                    if (AdConfigFilter.this.listener != null) {
                        // The code is removed from the listener before a session is started with
                        // that same code.
                        AdConfigFilter.this.listener.remove(filterCode);
                        AdConfigFilter.this.listener.startSession(AdConfigFilter.this.context, AdConfigFilter.this.origin, filterCode, isFilterSplash);
                    }
                } catch(Exception e) {
                    QGLog.logError("ad_config_filter_tag", "reqAdConfigFilter exception = " + e.toString());
                }
            }

            @Override
            protected void onTransactionFailedUI(int type, int id, int code, Object reason) {
                QGLog.logError("ad_config_filter_tag", "onTransactionFailedUI type=" + type + ", id=" + id + ", code=" + code + ", reason=" + reason);
            }
        };

        requestConfig();
    }

    public void requestConfig() {
        try {
            // Skips the request while no origin is set: before start, or after start was given an
            // empty or null origin.
            if (TextUtils.isEmpty(origin)) {
                QGLog.logDebug("ad_config_filter_tag", "req origin is null");
                return;
            }

            AdConfigRequest request = new AdConfigRequest(this.origin);
            QGLog.logDebug("ad_config_filter_tag", "request begins origin is " + origin + " url = " + request.getUrl());
            // The reply arrives in responseHandler; exceptions from building or sending the
            // request are logged and dropped.
            NetworkManager.getInstance().sendRequest(request, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
            QGLog.logError("ad_config_filter_tag", " ex = is " + e.toString());
        }
    }
}
