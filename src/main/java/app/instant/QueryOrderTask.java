/*
 * Fetches server-side order details for a PayInfo and reports the outcome to a PayResultCallback.
 * queryOrderInfo stores the context, order and callback in fields, then sends a
 * PreOrderQueryRequest with this object as its main-thread callback, so the handlers read that
 * shared state. A transport failure copies the response code and any String message into the order
 * and reports failure. A response fills the order with the returned fields and succeeds only when
 * its code parses to 200.
 */
package app.instant;

import android.content.Context;

import com.fenrenia.pay.callback.PayResultCallback;
import com.fenrenia.pay.entity.PayInfo;
import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderQueryResultDto;
import com.nearme.transaction.MainThreadTransactionCallback;

public class QueryOrderTask extends MainThreadTransactionCallback {

    private Context appContext;
    private PayResultCallback callback;
    private PayInfo payInfo;

    /**
     * The fields are stored before the null check, so a rejected call still replaces the earlier
     * state, and no callback is made.
     */
    public void queryOrderInfo(Context context, PayInfo payInfo, PayResultCallback callback) {
        PayLog.log("queryOrderInfoAfterLogin");
        this.appContext = context;
        this.payInfo = payInfo;
        this.callback = callback;
        if (callback == null || payInfo == null || context == null) {
            PayLog.log("queryOrderInfoAfterLogin == null || payInfo == null || context == null");
            return;
        }
        PreOrderQueryRequest preOrderQueryRequest = new PreOrderQueryRequest(context, this.payInfo);
        NetworkManager2.getInstance().execute(preOrderQueryRequest, this);
    }

    @Override
    protected void onMainThreadFailure(int id, int channelId, int response, Object msg) {
        PayLog.log("queryOrderInfoAfterLogin：onErrorResponse");
        payInfo.setCode(response);
        if (msg != null && msg instanceof String) {
            payInfo.setmRawMsg((String) msg);
        }
        payInfo.setLocalOrderQuery(false, "");
        callback.onOrderFailure(appContext, payInfo);
    }

    @Override
    public void onMainThreadSuccess(int id, int channelId, int response, Object dto) {
        handleQueryResponse(id, channelId, response, (Response<PreOrderQueryResultDto>) dto);

    }

    public void handleQueryResponse(int id, int channelId, int response, Response<PreOrderQueryResultDto> dto) {
        PayLog.log("queryOrderInfoAfterLogin：onResponse");
        // A null response fails without setting a code, so payInfo keeps whatever code it had.
        if (dto == null) {
            payInfo.setLocalOrderQuery(false, "");
            callback.onOrderFailure(appContext, payInfo);
            return;
        }
        PayLog.log("queryOrderInfoAfterLogin：PreOrderQueryResultDto" + " ===>" + dto.toString());
        // The code string is parsed with Integer.valueOf, so a non-numeric code throws
        // NumberFormatException here.
        payInfo.setCode(Integer.valueOf(dto.getCode()));
        payInfo.setmRawMsg(dto.getMsg());
        // Order fields are overwritten only when data is present; a response with null data keeps
        // the request's own values.
        if (dto.getData() != null) {
            payInfo.setmCountryCode(dto.getData().getCountryCode());
            payInfo.setmPartnerId(dto.getData().getDeveloperId());
            payInfo.setmSign(dto.getData().getSign());
            payInfo.setmSuccessNotifyUrl(dto.getData().getCallbackUrl());
            payInfo.setOrderNo(dto.getData().getOrderId());
            payInfo.setmCurrencyCode(dto.getData().getCurrencyCode());
            payInfo.setmCount(dto.getData().getCount());
            payInfo.setmPrice(dto.getData().getPrice());
            payInfo.setmProductDesc(dto.getData().getProductDesc());
            payInfo.setmProductName(dto.getData().getProductName());
            payInfo.setmAppKey(dto.getData().getAppKey());
        }

        // Success needs the numeric code 200; for example, "200" succeeds and "500" fails, even
        // when data was copied.
        if (200 == payInfo.getCode()) {
            payInfo.setLocalOrderQuery(true, "");
            callback.onOrderSuccess(appContext, payInfo);
        } else {
            callback.onOrderFailure(appContext, payInfo);
        }
    }

}
