/*
 * Describes a POST that sends the widget update query as a protobuf body to the widget update
 * address. The reply is parsed as a generic Response, whose data the caller casts to a list of
 * widget DTOs.
 */
package com.nearme.instant.base.app.update;

import app.instant.ApiUrls;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.widget.Check4UpdateReqDto;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;

public class Check4UpdateRequest extends PostRequest {

    private Check4UpdateReqDto check4UpdateReqs;

    public Check4UpdateRequest(Check4UpdateReqDto check4UpdateReqs){
        this.check4UpdateReqs = check4UpdateReqs;
    }

    @Override
    public BodyProvider getRequestBody() {
        // A new body wrapping the same DTO is built each time this is called.
        return new ProtoBody(check4UpdateReqs);
    }

    @Override
    public String getUrl() {
        return ApiUrls.getWidgetUpdateUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        return Response.class;
    }
}
