/*
 * Asks the server whether a game's package is force-promoted and remembers the positive answers.
 * request posts a ForceRecommendRequest carrying the package name through NetworkManager, and
 * mRecommendListener receives the reply. A successful, non-null reply reaches onResponse, which
 * records the package in a static map shared by every checker. isPromoted only reads that map, so
 * it returns false until a positive reply for that package has arrived. Failures are only logged.
 */
package com.nearme.play.sdk.quitguide.network;

import app.instant.StatsStore;
import app.instant.Logger2;

import com.heytap.instant.game.web.proto.gamelist.req.ForceRecommendReq;
import com.heytap.instant.game.web.proto.gamelist.rsp.ForceRecommendRsp;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.transaction.TransactionUIListener;

import java.util.HashMap;
import java.util.Map;

public class ForcePromoteGameChecker {

    /**
     * Only true results are stored, so containsKey alone means promoted. No shown code removes
     * entries.
     */
    private static Map<String, Boolean> promotePkgs = new HashMap<>();

    public void request(StatsStore.GameInfo gameInfo) {
        ForcePromoteGameChecker.ForceRecommendRequest request = new ForcePromoteGameChecker.ForceRecommendRequest(gameInfo);
        NetworkManager.getInstance().sendRequest(request, this.mRecommendListener);
        Logger2.logDebug("ForcePromoteGameChecker", "#request");
    }

    /**
     * The raw listener hands over an Object, which is cast to ForceRecommendRsp before handling. A
     * null result is ignored.
     */
    TransactionUIListener<ForceRecommendRsp> mRecommendListener = new TransactionUIListener() {
        @Override
        protected void onTransactionSuccessUI(int type, int id, int getMsgCode, Object result) {
            onSuccessUI(type, id, getMsgCode, (ForceRecommendRsp) result);
        }

        protected void onSuccessUI(int type, int id, int getMsgCode, ForceRecommendRsp result) {
            Logger2.logDebug("ForcePromoteGameChecker", "#onTransactionSuccessUI result" + result);
            if (result != null) {
                onResponse(result);
            }
        }

        @Override
        protected void onTransactionFailedUI(int type, int id, int getErrCode, Object failedReason) {
            Logger2.logDebug("ForcePromoteGameChecker", "#onTransactionFailedUI type: " + type + " id: " + id + " getErrCode: " + getErrCode + " failedReason: " + failedReason);
        }
    };

    private synchronized void onResponse(ForceRecommendRsp result) {
        Logger2.logDebug("ForcePromoteGameChecker", "#onResponse");
        try {
            String pkgName = result.getPkgName();
            Boolean isPromote = result.getResult();
            // If getResult returns null, unboxing throws a NullPointerException, which the catch
            // below logs, so nothing is recorded.
            if (isPromote) {
                promotePkgs.put(pkgName, isPromote);
            }
        } catch (Exception e) {
            Logger2.logError("ForcePromoteGameChecker", "#onResponse e = " + e.toString());
        }
    }

    public synchronized boolean isPromoted(StatsStore.GameInfo gameInfo) {
        return promotePkgs.containsKey(gameInfo.getPkgName());
    }

    /**
     * Posts a protobuf ForceRecommendReq holding only the package name to the quit-guide force URL
     * and decodes the reply as ForceRecommendRsp.
     */
    private static class ForceRecommendRequest extends PostRequest {
        private final ForceRecommendReq mForceRecommendReq = new ForceRecommendReq();

        ForceRecommendRequest(StatsStore.GameInfo gameInfo) {
            mForceRecommendReq.setPkgName(gameInfo.getPkgName());
        }

        @Override
        public BodyProvider getRequestBody() {
            return new ProtoBody(mForceRecommendReq);
        }

        @Override
        public String getUrl() {
            return URLConfig.getQuitGuideForceUrl();
        }

        @Override
        public Class<ForceRecommendRsp> getResultDtoClass() {
            return ForceRecommendRsp.class;
        }
    }
}
