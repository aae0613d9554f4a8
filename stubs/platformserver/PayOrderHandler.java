/*
 * Part of the stand-in of the instant platform's server (PlatformServer): the pay endpoints under
 * /jits/pay/v1/. Billing is not rebuilt. orderByOrderNo makes an order of the game's order number
 * for the user of the token it is sent; queryOrderStatus reports an order unpaid (status 0) unless
 * a test's own call marked it paid (Users.markPaid). /instant-game-open/pay/result?orderNo= answers
 * the order's PayResultRsp only when it is paid; an unpaid or unknown order is not found (404).
 */
package platformserver;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.base.ResponseCode;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderQueryRequestDto;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderQueryResultDto;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderStatusDto;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderStatusQueryDto;
import com.heytap.instant.game.web.proto.gamelist.rsp.PayResultRsp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class PayOrderHandler implements HttpHandler {

    private final Users users;

    PayOrderHandler(PlatformServer server) {
        this.users = server.users;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/pay/result")) {
            Users.Order order = users.order(PlatformServer.query(exchange).get("orderNo"));
            if (order == null || !order.paid) {
                PlatformServer.answer(exchange, 404, null, new byte[0]);
            } else {
                Proto.answer(exchange, Proto.set(new PayResultRsp(), "orderId", order.orderId));
            }
            return;
        }
        Response<?> rsp;
        if (path.endsWith("/orderByOrderNo")) {
            PreOrderQueryRequestDto req = Proto.read(exchange, new PreOrderQueryRequestDto());
            Users.User user = users.byToken((String) Proto.get(req, "token"));
            if (user == null) {
                rsp = Response.fail(ResponseCode.TOKEN_INVALID);
            } else {
                Users.Order order = users.addOrder(user, (String) Proto.get(req, "orderNo"),
                        (String) Proto.get(req, "appId"), (String) Proto.get(req, "platformPkgName"));
                rsp = Response.success(Proto.set(new PreOrderQueryResultDto(), "orderId", order.orderId));
            }
        } else if (path.endsWith("/queryOrderStatus")) {
            PreOrderStatusQueryDto req = Proto.read(exchange, new PreOrderStatusQueryDto());
            Users.Order order = users.order((String) Proto.get(req, "orderNo"));
            rsp = order == null ? Response.fail(ResponseCode.DATA_NOTEXIST)
                    : Response.success(Proto.set(new PreOrderStatusDto(), "status", order.paid ? 1 : 0));
        } else {
            rsp = Response.fail(ResponseCode.DATA_NOTEXIST);
        }
        Proto.answer(exchange, rsp);
    }
}
