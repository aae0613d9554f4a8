/*
 * Builds the POST request for the timed-task query: the account token is wrapped in a
 * UserTaskQueryReq and sent as a ProtoBody to the instant-task URL from URLConfig, and the reply
 * is read as a generic Response whose data carries the task view.
 */
package com.nearme.play.sdk.task.timetask;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.userTask.UserTaskQueryReq;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.URLConfig;

public class TimeTaskQueryRequest extends PostRequest {

    private UserTaskQueryReq userTaskQueryReq;

    public TimeTaskQueryRequest(String token) {
        this.userTaskQueryReq = new UserTaskQueryReq();
        this.userTaskQueryReq.setToken(token);
    }


    @Override
    public BodyProvider getRequestBody() {
        // Each call wraps the same request object in a new body.
        return new ProtoBody(this.userTaskQueryReq);
    }

    @Override
    public String getUrl() {
        return URLConfig.getInstantTaskUrl();

    }

    @Override
    public Class<Response> getResultDtoClass() {
        return Response.class;
    }
}
