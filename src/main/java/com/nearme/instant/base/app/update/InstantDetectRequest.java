/*
 * Describes a POST that sends the list of app id and digest items as a protobuf body to the update
 * list address, with the reply parsed as an InstantStatusListDto.
 */
package com.nearme.instant.base.app.update;

import app.instant.ApiUrls;

import com.heytap.cdo.jits.domain.dto.InstantDetectReqListDto;
import com.heytap.cdo.jits.domain.dto.InstantStatusListDto;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;

public class InstantDetectRequest extends PostRequest {

    private InstantDetectReqListDto dto;

    public InstantDetectRequest(InstantDetectReqListDto dto){
        this.dto = dto;
    }

    @Override
    public BodyProvider getRequestBody() {
        return new ProtoBody(dto);
    }

    @Override
    public String getUrl() {
        return ApiUrls.getUpdateListUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        return InstantStatusListDto.class;
    }
}
