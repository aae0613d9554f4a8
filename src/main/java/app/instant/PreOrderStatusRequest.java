/*
 * POST request for the payment status of one order. The body is a ProtoBody around a query DTO
 * that holds only the order number, sent uncompressed to the query URL, and the result is read as
 * a Response.
 */
package app.instant;

import com.fenrenia.pay.net.URLConfig;
import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderStatusDto;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderStatusQueryDto;
import com.nearme.network.request.PostRequest;

public class PreOrderStatusRequest extends PostRequest {

    private PreOrderStatusQueryDto preOrderStatusQueryDto;
    private Response<PreOrderStatusDto> respDto = null;

    public PreOrderStatusRequest(String orderNo) {
        super();
        preOrderStatusQueryDto = new PreOrderStatusQueryDto();
        preOrderStatusQueryDto.setOrderNo(orderNo);
        respDto = new Response<>();
        PayLog.log("PreOrderStatusQueryDto： ===>" + preOrderStatusQueryDto.toString());
    }

    @Override
    public com.nearme.network.internal.BodyProvider getRequestBody() {
        return new com.nearme.network.proto.ProtoBody(preOrderStatusQueryDto);
    }

    @Override
    public String getUrl() {
        return URLConfig.getQueryUrl();
    }

    @Override
    public boolean gzip() {
        return false;
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Returns the raw Response class; the PreOrderStatusDto type argument is erased, and
        // OrderStatusChecker casts the result back to it.
        return respDto.getClass();
    }

}
