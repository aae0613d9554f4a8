/*
 * Offers two handler methods for a demo payment backend. createOrder sends a prebuilt demo order
 * and returns its order number, timestamp and signature as JSON. queryOrder fetches a payment
 * result by order id and shows it in a toast. Both build protostuff-encoded requests through the
 * nested ProtoBaseRequest subclasses and send them through the shared network manager with an
 * anonymous listener.
 */
package app.instant;

import android.content.Context;

import com.heytap.instant.game.web.proto.gamelist.rsp.PayResultRsp;
import com.nearme.network.proto.ProtoBaseRequest;
import com.nearme.network.proto.ProtoBody;
import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.RequestListener;
import com.oppo.cdo.jits.open.domain.base.Response;
import com.oppo.cdo.jits.open.domain.demo.DemoOrderRequestDTO;
import com.oppo.cdo.jits.open.domain.demo.DemoOrderResultDTO;

import org.json.JSONObject;

public class PayTestHandler extends BaseMethodHandler {


    public static void queryOrder(final Context context, JSONObject argsJSON, String argsStr, final FuncCallback callback) throws Exception {
        String orderNo = "";
        if (argsJSON.has("orderId")) {
            orderNo = argsJSON.getString("orderId");
        }
        // The query result only reaches a toast, and a failed query is only logged.
        OrderQueryRequest.forUrl(orderNo).execute(new RequestListener<PayResultRsp>() {
            @Override
            public void onTransactionSuccess(int tag, int id, int statusCode, PayResultRsp s) {
                onQuerySuccess(tag, id, statusCode, s);
            }

            @Override
            public void onTransactionFailed(int tag, int id, int statusCode, Object o) {
                QGLog.logDebug("PayMethodTestHandler", "OrderQueryRequest onTransactionFailed code=" + statusCode + "， failedReason=" + o);
            }


            public void onQuerySuccess(int tag, int id, int statusCode, PayResultRsp res) {
                QGLog.logDebug("PayMethodTestHandler", "OrderQueryRequest onTransactionSuccess code=" + statusCode + "， resp=" + res);
                ToastUtil2.show("服务端查询到订单：" + res.getOrderId() + " 支付成功");
            }


        });
    }


    public static void createOrder(final Context context, JSONObject argsJSON, String argsStr, final FuncCallback callback) throws Exception {
        String token = "";
        // price stays 0 when the key is absent, which keeps the demo order's default price of 1
        // below.
        long price = 0;
        if (argsJSON.has("token")) {
            token = argsJSON.getString("token");
        }
        if (argsJSON.has("price")) {
            // A value that cannot be read as a long makes getLong throw JSONException, which
            // leaves createOrder as its declared exception.
            price = argsJSON.getLong("price");
        }


        QGLog.logDebug("PayMethodTestHandler", "argsJSON=" + argsJSON.toString());

        DemoOrderRequestDTO preOrder = buildDemoOrder();

        // The caller's token is sent as the openId.
        preOrder.setOpenId(token);
        // Example: a price of 500 replaces the default of 1, while a price of 0, whether given or
        // absent, keeps 1.
        if (price != 0) preOrder.setPrice(price);

        QGLog.logDebug("PayMethodTestHandler", "preOrderRequest=" + preOrder.toString());


        // The listener passes success to onCreateSuccess. A transport failure reports the failure
        // reason and the transaction's status code to the callback.
        new OrderCreateRequest(preOrder).execute(new RequestListener<Response<DemoOrderResultDTO>>() {

            @Override
            public void onTransactionSuccess(int tag, int id, int statusCode, Response<DemoOrderResultDTO> s) {
                onCreateSuccess(tag, id, statusCode, s);
            }

            @Override
            public void onTransactionFailed(int tag, int id, int statusCode, Object o) {
                QGLog.logDebug("PayMethodTestHandler", "OrderCreateRequest onTransactionFailed code=" + statusCode + "， failedReason= " + o);
                if (callback != null) {
                    callback.onFailure("request failed, failedReason = " + o, statusCode);
                }
            }

            public void onCreateSuccess(int tag, int id, int statusCode, Response<DemoOrderResultDTO> res) {
                QGLog.logDebug("PayMethodTestHandler", res == null ? "resp=null" : ("code=" + res.getCode()));
                // Only the string code "200" counts as success. A null response or any other code
                // fails the callback with -1 and stops here.
                if (res == null || !res.getCode().equals("200")) {
                    if (callback != null) {
                        callback.onFailure("resp error," +
                                (res == null ? "resp = null " :
                                        ("code = " + res.getCode())), -1);
                    }
                    QGLog.logDebug("PayMethodTestHandler", "resp error");
                    return;
                }
                DemoOrderResultDTO demoOrderResultDTO = res.getData();
                // The code is known to be "200" here, so a missing data object fails the callback
                // with -200. With no callback, the result is dropped after logging.
                if (demoOrderResultDTO == null || callback == null) {
                    if (callback != null) {
                        callback.onFailure("resp code error", -Integer.parseInt(res.getCode()));
                    }
                    QGLog.logDebug("PayMethodTestHandler", "demoOrderResultDTO== null or callback ==null");
                    return;
                }
                QGLog.logDebug("PayMethodTestHandler", demoOrderResultDTO.toString());
                try {
                    // The success JSON holds timestamp, orderNo and paySign from the result. A
                    // JSON error is logged and the callback is then not called.
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("timestamp", demoOrderResultDTO.getTimestamp());

                    jsonResult.put("orderNo", demoOrderResultDTO.getOrderNo());
                    jsonResult.put("paySign", demoOrderResultDTO.getPaySign());
                    callback.onSuccess(jsonResult.toString());

                } catch (Exception e) {
                    QGLog.logDebug("PayMethodTestHandler", e.getMessage());
                    e.printStackTrace();
                }
            }


        });

    }


    /**
     * 构造DemoOrderRequestDTO
     */
    private static DemoOrderRequestDTO buildDemoOrder() {
        // Fixed demo order: one item priced 1 in CNY, with fixed device, product and version
        // strings. createOrder then sets openId and possibly the price.
        DemoOrderRequestDTO preOrder = new DemoOrderRequestDTO();
        preOrder.setDeviceInfo("findx");
        preOrder.setModel("");
        preOrder.setProductName("手机");
        preOrder.setProductDesc("一元钱手机");
        preOrder.setCount(1L);
        preOrder.setPrice(1L);
        preOrder.setCurrency("CNY");
        preOrder.setAppVersion("1.0.0");
        preOrder.setEngineVersion("1.0.0");
        return preOrder;
    }




    /**
     * The private constructor means only PayTestHandler creates it. It posts to a fixed endpoint,
     * and both its Accept header and its body content type name the protostuff format.
     */
    public static class OrderCreateRequest extends ProtoBaseRequest<Response<DemoOrderResultDTO>> {
        private Response<DemoOrderResultDTO> result = new Response<>();

        private OrderCreateRequest(DemoOrderRequestDTO bodyData) {
            super(1, "http://api-test.example/jitsopen/api/pay/demo/preOrder");
            this.addHeader("Accept", "application/x-protostuff; charset=UTF-8");
            setResult(result);

            // The ProtoBody subclass only overrides the content type, so the body is labelled to
            // match the Accept header.
            this.setRequestBody(new ProtoBody(bodyData) {
                @Override
                public String getContentType() {
                    return "application/x-protostuff; charset=UTF-8";
                }
            });
        }



        public void execute(RequestListener<Response<DemoOrderResultDTO>> listener) {
            NetworkManager.getInstance().sendBaseRequest(this, listener);
        }
    }




    /**
     * Built only through forUrl, which turns an order number into the query URL. The response type
     * is fixed to PayResultRsp through setClazz.
     */
    public static class OrderQueryRequest extends ProtoBaseRequest<PayResultRsp> {

        private OrderQueryRequest(String url) {
            super(1, url);
            this.addHeader("Accept", "application/x-protostuff; charset=UTF-8");
            setClazz(PayResultRsp.class);
            this.setRequestBody(new ProtoBody("") {
                @Override
                public String getContentType() {
                    return "application/x-protostuff; charset=UTF-8";
                }
            });
        }

        public static OrderQueryRequest forUrl(String orderNo) {
            String url = URLConfig.getPayResultUrl(orderNo);
            return new OrderQueryRequest(url);
        }


        public void execute(RequestListener<PayResultRsp> listener) {
            NetworkManager.getInstance().sendBaseRequest(this, listener);
        }
    }


}
