/*
 * POST request that fetches order details for a payment. The body is a ProtoBody around a query
 * DTO built from the context and PayInfo, sent uncompressed to the order URL. The result class is
 * taken from an empty Response instance.
 */
package app.instant;

import android.content.Context;

import com.fenrenia.pay.entity.PayInfo;
import com.fenrenia.pay.net.URLConfig;
import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderQueryRequestDto;
import com.heytap.cdo.jits.domain.dto.pay.PreOrderQueryResultDto;
import com.nearme.network.request.PostRequest;

public class PreOrderQueryRequest extends PostRequest {

    private PreOrderQueryRequestDto orderRequestDto = null;
    private Response<PreOrderQueryResultDto> respDto = null;

    public PreOrderQueryRequest(Context context, PayInfo payInfo) {
        // The DTO is built once and reused for every body the request produces; it is dereferenced
        // for logging, so a null from the factory throws here.
        orderRequestDto = PreOrderQueryFactory.toPreOrderQuery(context, payInfo);
        respDto = new Response<>();
        PayLog.log("PreOrderQueryRequestDto： " + orderRequestDto.toString());

    }

    /**
     * 请求body
     */
    @Override
    public com.nearme.network.internal.BodyProvider getRequestBody() {
        return new com.nearme.network.proto.ProtoBody(orderRequestDto);
    }

    /**
     * 请求URL
     */
    @Override
    public String getUrl() {
        return URLConfig.getOrderUrl();
    }

    @Override
    public boolean gzip() {
        return false;
    }

    /**
     * 返回体
     */
    @Override
    public Class<?> getResultDtoClass() {
        // Because of erasure, getClass() yields the raw Response class, so the generic result type
        // is not passed to the parser.
        return respDto.getClass();
    }

}
