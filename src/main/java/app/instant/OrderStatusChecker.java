/*
 * Asks the server for one order's payment status and writes the answer into the PayInfo code
 * before passing it to a PayQueryCallback. The request is built from the order number and run
 * through NetworkManager2, with a callback that delivers results on the main thread. A network
 * failure stores the transport response code and calls onPayCheckFailed. Any response that arrives
 * calls onPayCheckSuccess with code 1 for paid or 2 otherwise, so the caller decides whether to
 * check again.
 */
package app.instant;

import android.content.Context;

import com.fenrenia.pay.callback.PayQueryCallback;
import com.fenrenia.pay.entity.PayInfo;
import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderStatusDto;
import com.nearme.transaction.MainThreadTransactionCallback;

public class OrderStatusChecker {

    public void checkOrderStatus(final Context context, final PayInfo payInfo, final PayQueryCallback queryCallback) {
        // A null PayInfo returns before any request is sent, so the callback is never called.
        if (payInfo == null) {
            return;
        }

        PreOrderStatusRequest preOrderStatusRequest = new PreOrderStatusRequest(payInfo.getOrderNo());
        NetworkManager2.getInstance().execute(preOrderStatusRequest, new MainThreadTransactionCallback() {

            @Override
            public void onMainThreadFailure(int id, int channelId, int response, Object msg) {
                PayLog.log("checkOrderStatus：onErrorResponse");
                payInfo.setCode(response);
                queryCallback.onPayCheckFailed(payInfo);
            }

            @Override
            public void onMainThreadSuccess(int id, int channelId, int response, Object dto) {
                handleStatusResponse(id, channelId, response, (Response<PreOrderStatusDto>) dto);
            }

            public void handleStatusResponse(int id, int channelId, int response, Response<PreOrderStatusDto> dto) {
                PayLog.log("checkOrderStatus：onResponse");
                if (dto != null) {
                    PayLog.log("Response<PreOrderStatusDto>： ===>" + dto.toString());
                }
                // Without a callback the response is only logged and payInfo is left unchanged.
                if (queryCallback == null) {
                    return;
                }
                // An empty body or missing data counts as unpaid (code 2), not as a failed check.
                if (dto == null || dto.getData() == null) {
                    payInfo.setCode(2);
                    queryCallback.onPayCheckSuccess(payInfo);
                    return;
                }
                // Paid only when the code string is "200" and the status is 1; for example, code
                // "200" with status 0 yields 2.
                if ("200".equals(dto.getCode()) && dto.getData().getStatus() == 1) {
                    payInfo.setCode(1);
                    queryCallback.onPayCheckSuccess(payInfo);
                } else {
                    payInfo.setCode(2);
                    queryCallback.onPayCheckSuccess(payInfo);
                }

            }
        });
    }

}
